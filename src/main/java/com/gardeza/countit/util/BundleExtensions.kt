/*
 * Gives Bundle and Intent getters that return typed Serializable and Parcelable values on both
 * sides of API 33 (TIRAMISU), where the class-taking overloads begin. Older releases use the
 * untyped getters with an unchecked cast, so a wrong type fails later, where the value is used.
 * The non-optional variants throw when the key is missing. The optional variants return null
 * instead.
 */
package com.gardeza.countit.util

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The !! turns a missing value into a NullPointerException here rather than at the caller.
        this.getSerializable(key, clazz)!!
    } else {
        (this.getSerializable(key)) as T
    }
}

fun <T : Serializable> Bundle.getSerializableOptionalCompat(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getSerializable(key, clazz)
    } else {
        (this.getSerializable(key)) as T?
    }
}

fun <T : Parcelable> Intent.getParcelableArrayListCompat(key: String, clazz: Class<T>): List<T> {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableArrayListExtra(key, clazz)!!
    } else {
        // Casting a null list to the non-null List<T> throws, so a missing key fails here.
        this.getParcelableArrayListExtra<T>(key) as List<T>
    }
}

fun <T : Parcelable> Intent.getParcelableCompat(key: String, clazz: Class<T>): T {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, clazz)!!
    } else {
        this.getParcelableExtra<T>(key)!!
    }
}

fun <T : Parcelable> Intent.getParcelableOptionalCompat(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, clazz)
    } else {
        this.getParcelableExtra(key)
    }
}
