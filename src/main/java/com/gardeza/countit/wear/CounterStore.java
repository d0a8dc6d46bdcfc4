package com.gardeza.countit.wear;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.gardeza.commons.objects.Counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the watch knows of the phone's counters: the ids the phone listed on the data layer, the
 * counters read for them, the phone's node id and the client used to read them.
 */
public class CounterStore {

  private static CounterStore INSTANCE;

  public GoogleApiClient googleApiClient;

  public String nodeId;

  public List<Integer> counterIds = new ArrayList<>();

  public Map<Integer, Counter> counters = new HashMap<>();

  private CounterStore(Context context) {
    googleApiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
  }

  /**
   * The context is used only on the first call; the store keeps its application context.
   */
  public static CounterStore getInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new CounterStore(context.getApplicationContext());
    }
    return INSTANCE;
  }
}
