/*
 * Shows counters in a wear grid pager, loading the counter id list and each counter from the
 * wearable data layer on a background task. The pager refreshes when the task finishes or when a
 * broadcast with action "action_list_updated" arrives. onResume registers the receiver, connects
 * the shared CounterStore client and starts LoadCountersTask, and onPause undoes the first two.
 * CounterStore's nodeId, counterIds and counters are shared state: the task writes them and both
 * refresh paths read counterIds. A long press on the pager shows the dismiss overlay.
 */
package com.gardeza.countit.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.GridViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.gardeza.countit.wear.CounterStore;
import com.gardeza.countit.ui.adapters.CountersPagerAdapter;

/**
 * MainActivity of wear application.
 */
public class MainActivity extends Activity {

  public CountersPagerAdapter countersAdapter;

  public GestureDetector gestureDetector;
  public DismissOverlayView dismissOverlay;

  public IntentFilter intentFilter = new IntentFilter();

  /**
   * Takes the ids from CounterStore rather than from the intent, so it shows whatever the last
   * load stored there.
   */
  public BroadcastReceiver listUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (TextUtils.equals(intent.getAction(), "action_list_updated")) {
        // set fragments again
        countersAdapter.counters = CounterStore.getInstance(MainActivity.this).counterIds;
        countersAdapter.notifyDataSetChanged();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    intentFilter.addAction("action_list_updated");

    // The listener reads dismissOverlay only when a long press happens, after the field has been
    // set just below.
    gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector
        .SimpleOnGestureListener() {
      @Override
      public void onLongPress(MotionEvent ev) {
        dismissOverlay.show();
      }
    });
    dismissOverlay = findViewById(R.id.dismiss_overlay);
    dismissOverlay.setIntroText(R.string.long_press_intro);
    dismissOverlay.showIntroIfNecessary();

    final GridViewPager pager = findViewById(R.id.counters);
    countersAdapter = new CountersPagerAdapter(getFragmentManager());
    pager.setAdapter(countersAdapter);

    pager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    // Registration happens in onResume, so each unregister here matches one register there.
    unregisterReceiver(listUpdateReceiver);
    CounterStore.getInstance(this).googleApiClient.disconnect();
  }

  @Override
  public void onResume() {
    super.onResume();

    registerReceiver(listUpdateReceiver, intentFilter);
    // connect() does not wait for the connection; the task below blocks until connected if it is
    // not yet.
    CounterStore.getInstance(this).googleApiClient.connect();
    new LoadCountersTask().execute();
  }

  // Load counters async from wear data layer
  public class LoadCountersTask extends AsyncTask<Void, Void, List<Integer>> {

    @Override
    public List<Integer> doInBackground(Void... params) {

      // connect
      CounterStore counterStore = CounterStore.getInstance(MainActivity.this);
      counterStore.googleApiClient.isConnected();
      // blockingConnect must run off the main thread, which is why connecting is repeated inside
      // doInBackground.
      if (!counterStore.googleApiClient.isConnected()) {
        counterStore.googleApiClient.blockingConnect();
      }

      // get nodeId
      NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi
          .getConnectedNodes(counterStore.googleApiClient).await();

      // With several nodes the last one wins; with none, nodeId keeps whatever value it already
      // had.
      for (Node node : nodes.getNodes()) {
        counterStore.nodeId = node.getId();
      }

      Uri deepUri = null;
      if (counterStore.nodeId == null) {
        deepUri = Uri.parse("wear:/counter/counters_list");
      } else {
        deepUri = Uri.parse("wear://" + counterStore.nodeId + "/counter/counters_list");
      }

      DataItemBuffer dataItemBuffer = Wearable.DataApi.getDataItems(counterStore.googleApiClient, deepUri).await();
      List<Integer> extraCounters = null;
      // If several items match, the list from the last one is kept; the buffer is released on both
      // branches.
      if (dataItemBuffer.getStatus().isSuccess() && dataItemBuffer.getCount() > 0) {
        int count = dataItemBuffer.getCount();
        for (int i = 0; i < count; i++) {
          extraCounters = DataMapItem.fromDataItem(dataItemBuffer.get(i)).getDataMap()
              .getIntegerArrayList("extra_counters");
        }
        dataItemBuffer.release();
      } else {
        dataItemBuffer.release();
      }

      // May be null here when nothing was found; it is replaced with an empty list below, so the
      // adapter never gets null.
      counterStore.counterIds = extraCounters;

      // The map is rebuilt on every load, so counters whose ids are no longer listed drop out.
      counterStore.counters = new HashMap<>();
      if (counterStore.counterIds == null) {
        counterStore.counterIds = new ArrayList<>();
      } else {
        for (Integer id : counterStore.counterIds) {
          if (counterStore.nodeId == null) {
            deepUri = Uri.parse("wear:/counter/counters/" + id);
          } else {
            deepUri = Uri.parse("wear://" + counterStore.nodeId + "/counter/counters/" + id);
          }

          dataItemBuffer = Wearable.DataApi.getDataItems(counterStore.googleApiClient, deepUri).await();

          // An id whose item is missing or unreadable stays in counterIds but gets no entry in the
          // map.
          Counter counter = null;
          if (dataItemBuffer.getStatus().isSuccess()) {
            int count = dataItemBuffer.getCount();

            for (int i = 0; i < count; i++) {
              counter = new Counter(DataMapItem.fromDataItem(dataItemBuffer.get(i)).getDataMap());
            }

            dataItemBuffer.release();

          } else {
            dataItemBuffer.release();
          }

          if (counter != null) {
            counterStore.counters.put(id, counter);
          }
        }
      }

      // Returns the same list object held by CounterStore, so the adapter and the store share it.
      return CounterStore.getInstance(MainActivity.this).counterIds;
    }

    @Override
    public void onPostExecute(List<Integer> counters) {
      // set fragments again
      countersAdapter.counters = counters;
      // onPostExecute runs on the main thread, where the adapter can be changed and notified.
      countersAdapter.notifyDataSetChanged();
    }
  }

}
