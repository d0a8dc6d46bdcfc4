/*
 * Pushes counter data from the phone to connected wearables through the Wearable Data API, doing
 * the work on one background thread. Public calls wrap the work in a job and hand it to a
 * single-thread executor. A job that finds the Play Services client disconnected parks itself in a
 * pending list and starts a connection. Once connected, parked jobs are resubmitted one at a time,
 * and the client is disconnected when a job ends with the list empty. After a connection failure
 * the instance stops accepting or running jobs.
 */
package com.gardeza.countit.wear;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.gardeza.commons.Log;
import com.gardeza.commons.objects.Counter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is small utility that will maintain connection to Google Play Services and update wearables when new count is achieved.
 * The connection will be disconnected when not used and reconnected when there is a new counter to send.
 *
 */
public class WearableConnector implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Created by the first getInstance call that passes a Context; contexts passed to later calls
	 * are ignored.
	 */
	private static WearableConnector INSTANCE;

	private GoogleApiClient mGoogleClient;

	/**
	 * Set by onConnectionFailed and checked both when a job is submitted and when it runs; nothing
	 * in this class clears it, so one failed connection turns off wear sync for the rest of this
	 * instance's life.
	 */
	private boolean mWearUnavailable = false;

	/**
	 * A single worker thread runs jobs one at a time, which lets execute() block on await()
	 * without holding up the caller.
	 */
	private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

	/**
	 * Jobs park here from the executor thread and onConnected takes them from the main thread, so
	 * the list is synchronized.
	 */
	private List<Runnable> mPendingTasks = Collections.synchronizedList(new ArrayList<>());

	private WearableConnector(Context context) {
		mGoogleClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

	/**
	 * Must be called once with a Context before the no-argument overload can be used.
	 */
	public static WearableConnector getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new WearableConnector(context);
		}
		return INSTANCE;
	}

	/**
	 * Throws rather than creating the instance, because building the Play Services client needs a
	 * Context.
	 */
	public static WearableConnector getInstance() {
		if (INSTANCE == null) {
			throw new RuntimeException("WearableConnector not initialized.");
		}
		return INSTANCE;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(this, "onConnected pendingTasks=" + mPendingTasks);
		// Only the oldest parked job is resubmitted here; each job that finishes submits the next,
		// so the chain goes on without further callbacks.
		if(mPendingTasks.size() > 0) {
			schedulleNextJob();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(this, "onConnectionSuspended");
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(this, "onConnectionFailed result=" + connectionResult);
		// Jobs already parked in mPendingTasks are left there; later share, update and delete
		// calls just log and return.
		mWearUnavailable = true;
	}

	/**
	 * The list is kept by reference and read later on the worker thread, so changes made to it
	 * before the job runs are what gets sent.
	 */
	public void shareCounters(List<Counter> counters) {
		if (!mWearUnavailable) {
			Log.d(this, "shareCounters counters=" + counters);
			mThreadPool.execute(new ShareCounters(counters));
		} else {
			Log.d(this, "shareCounters wear unavailable");
		}
	}

	public void updateCounter(Counter counter) {
		if (!mWearUnavailable) {
			mThreadPool.execute(new UpdateCounter(counter));
		} else {
			Log.d(this, "updateCounter wear unavailable");
		}
	}

	public void deleteCounter(int counterId) {
		if (!mWearUnavailable) {
			mThreadPool.execute(new DeleteCounter(counterId));
		} else {
			Log.d(this, "deleteCounter wear unavailable");
		}
	}

	/**
	 * Takes the oldest parked task first. Callers check that the list is not empty, but the other
	 * thread may have taken the last task since, so the check is made again under the lock.
	 */
	private synchronized void schedulleNextJob() {
		if (mPendingTasks.isEmpty()) return;
		Runnable runnable = mPendingTasks.get(0);
		mPendingTasks.remove(0);
		mThreadPool.execute(runnable);
	}

	/**
	 * Base for every wear job: run() makes sure the client is connected, calls execute() on the
	 * worker thread, then either disconnects or hands off to the next parked job.
	 */
	private abstract class GooglePlayServicesJob implements Runnable {
		@Override
        public void run() {
			if (mWearUnavailable) {
				Log.d(WearableConnector.this, "Google client is not available.");
				return;
			}
            // Example: three updates submitted while disconnected each park here and call
            // connect(); onConnected resubmits the first, which finishes with two parked and
            // schedules the second, and the third finds the list empty and disconnects.
            if (!mGoogleClient.isConnected()) {
					Log.d(WearableConnector.this, "Google client is not connected, queueing.");
					// The same job object is parked, so it re-enters run() from the top when
					// rescheduled and passes this connection check again.
					mPendingTasks.add(this);
					mGoogleClient.connect();
					return;
			}
			execute();
			
			//Job is finished disconnect but only if no pending tasks
			if(mPendingTasks.size() <= 0) {
					mGoogleClient.disconnect();
			} else {
				schedulleNextJob();
			}
		}
        
        public abstract void execute();
	}

	private class ShareCounters extends GooglePlayServicesJob {

		private List<Counter> mCounters;

		public ShareCounters(List<Counter> counters) {
			mCounters = counters;
		}

		@Override
		public void execute() {
			Log.d(WearableConnector.this, "Google client is connected, processing");
			// await() blocks the worker thread until Play Services answers; with no connected node
			// nothing is written.
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleClient).await();
			if(nodes != null && !nodes.getNodes().isEmpty()) {
				//Let wear know what counters we have
				ArrayList<Integer> knownCounters = new ArrayList<>();
				// Only the ids are collected, in the order of mCounters, for the single list item
				// at /counter/counters_list.
				for (Counter counter : mCounters) {
					knownCounters.add(counter.getId());
				}
				PutDataMapRequest dataMap = PutDataMapRequest.create("/counter/counters_list");
				dataMap.getDataMap().putIntegerArrayList("extra_counters", knownCounters);
				PutDataRequest request = dataMap.asPutDataRequest();
				DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleClient, request).await();

				// A failed list put is only logged; the per-counter items below are still sent.
				if (result.getStatus().isSuccess()) {
					Log.d(WearableConnector.this, "Shared counters successfully DataMap: " + dataMap.getDataMap() + ";" + dataMap.getUri());
				} else {
					Log.d(WearableConnector.this, "Shared counters failed error=" + result.getStatus().getStatusMessage());
				}

				//Share counters one by one
				for (Counter counter : mCounters) {
					// One data item per counter, keyed by id, which is the same path updateCounter
					// and deleteCounter use; for example id 7 maps to /counter/counters/7.
					dataMap = PutDataMapRequest.create("/counter/counters/" + counter.getId());
					counter.toDataMap(dataMap.getDataMap());

					request = dataMap.asPutDataRequest();
					
					result = Wearable.DataApi.putDataItem(mGoogleClient, request).await();
					// Failures are logged per counter and the loop carries on with the rest.
					if (result.getStatus().isSuccess()) {
						Log.d(WearableConnector.this, "Shared counter successfully DataMap: " + dataMap.getDataMap() + ";" + dataMap.getUri());
					} else {
						Log.d(WearableConnector.this, "Shared counter failed error=" + result.getStatus().getStatusMessage());
					}
				}
			} else {
				Log.d(WearableConnector.this, "No nodes to process");
			}
		}
	}

	private class UpdateCounter extends GooglePlayServicesJob {

		private Counter mCounter;

		public UpdateCounter(Counter counter) {
			mCounter = counter;
		}

		@Override
		public void execute() {
			Log.d(WearableConnector.this, "Google client is connected, processing");
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleClient).await();
			if(nodes != null && !nodes.getNodes().isEmpty()) {
				// Overwrites the item ShareCounters wrote for this id with the fields
				// Counter.toDataMap fills in.
				PutDataMapRequest dataMap = PutDataMapRequest.create("/counter/counters/" + mCounter.getId());
				mCounter.toDataMap(dataMap.getDataMap());

				PutDataRequest request = dataMap.asPutDataRequest();
				
				DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleClient, request).await();
				if (result.getStatus().isSuccess()) {
					Log.d(WearableConnector.this, "Shared counter successfully DataMap: " + dataMap.getDataMap() + ";" + dataMap.getUri());
				} else {
					Log.d(WearableConnector.this, "Shared counter failed error=" + result.getStatus().getStatusMessage());
				}
			} else {
				Log.d(WearableConnector.this, "No nodes to process");
			}
		}
	}

	private class DeleteCounter extends GooglePlayServicesJob {

		private int mCounterId;

		public DeleteCounter(int counterId) {
			mCounterId = counterId;
		}

		@Override
		public void execute() {
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleClient).await();
			if(nodes != null && !nodes.getNodes().isEmpty()) {
				// The request is built only to get the URI of the counter's data item; nothing is
				// put.
				PutDataMapRequest dataMap = PutDataMapRequest.create("/counter/counters/" + mCounterId);
				
				// Removes the items at that URI, the path that ShareCounters and UpdateCounter
				// write to.
				DataApi.DeleteDataItemsResult result = Wearable.DataApi.deleteDataItems(mGoogleClient, dataMap.getUri()).await();
				if (result.getStatus().isSuccess()) {
					Log.d(WearableConnector.this, "Deleted counter successfully uri=" + dataMap.getUri());
				} else {
					Log.d(WearableConnector.this, "Delete counter failed uri=" + dataMap.getUri() + " error=" + result.getStatus().getStatusMessage());
				}
			} else {
				Log.d(WearableConnector.this, "No nodes to process");
			}
		}
	}
}
