/*
 * Passes a batch of offers to a background service and runs each one through a handler chosen by
 * its install type. startExecution converts the AppData list, saves it in a dedicated
 * SharedPreferenceStore file under a fresh key, and starts the service with that key and the
 * options. onHandleIntent reads the list back, deletes the stored copy, and calls execute with the
 * shared options on an ApkOfferHandler for "apk" offers or a PlayOfferHandler for "play" offers.
 * Offers of any other install type are skipped.
 */
package com.ironsource.appmanager.offers;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.execution.OfferExecutor;
import com.ironsource.appmanager.offers.handlers.ApkOfferHandler;
import com.ironsource.appmanager.offers.handlers.PlayOfferHandler;
import com.ironsource.appmanager.storage.SharedPreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OffersExecutionIntentService
  extends IntentService
{
  public OffersExecutionIntentService()
  {
    super(OffersExecutionIntentService.class.getSimpleName());
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    Logger.logCalled();
    // A null intent carries no key to read, so it is reported and dropped.
    if (intent == null)
    {
      Logger.logWarning("called onHandleIntent() with a null intent");
      Logger.logException(new IllegalArgumentException("called onHandleIntent() with a null intent"));
      return;
    }
    String listKey = intent.getStringExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY");
    SharedPreferenceStore store = new SharedPreferenceStore(MainApplication.getAppContext(), "com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_SHARED_PREF_FILENAME");
    List<AppInfo> offers = store.getObject(listKey, new OfferListTypeToken(this).getType());
    // The entry is removed right after it is read, so each stored batch is executed by one intent
    // only and does not linger in the preferences file.
    store.remove(listKey);
    OfferOptions options = (OfferOptions)intent.getSerializableExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS");
    for (AppInfo offer : offers)
    {
      OfferExecutor executor = createExecutor(offer);
      if (executor != null) {
        executor.execute(options);
      }
    }
  }
  
  private OfferExecutor createExecutor(AppInfo offer)
  {
    Logger.logCalled();
    // Install types are compared exactly and case-sensitively, and a null return means no handler,
    // which the caller skips.
    if (offer.getInstallType().equals("apk")) {
      return new ApkOfferHandler(offer);
    }
    if (offer.getInstallType().equals("play")) {
      return new PlayOfferHandler(offer);
    }
    return null;
  }
  
  public static void startExecution(List<AppData> offers, OfferOptions options)
  {
    Logger.logCalled();
    Context context = MainApplication.getAppContext();
    Intent intent = new Intent(context, OffersExecutionIntentService.class);
    // The list is stored before startService, so the key in the intent already points at saved
    // data when the service reads it.
    putOfferData(context, intent, offers);
    intent.putExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS", options);
    context.startService(intent);
  }
  
  /**
   * Converts each AppData with toDisplayItem and stores the list under a random UUID, which
   * becomes the key the intent carries, so batches started in the same millisecond stay apart.
   */
  public static void putOfferData(Context context, Intent intent, List<AppData> offers)
  {
    ArrayList<AppInfo> displayItems = new ArrayList<AppInfo>();
    for (AppData appData : offers) {
      displayItems.add(appData.toDisplayItem());
    }
    String listKey = UUID.randomUUID().toString();
    new SharedPreferenceStore(context, "com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_SHARED_PREF_FILENAME").putObject(listKey, displayItems, true);
    intent.putExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY", listKey);
  }
}
