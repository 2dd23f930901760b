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

/**
 * Runs a batch of offers, choosing a handler by offer type. The list goes through a
 * shared-preferences file instead of the intent itself; the intent carries only the key.
 */
public class OffersExecutionIntentService
  extends IntentService
{
  public OffersExecutionIntentService()
  {
    super(OffersExecutionIntentService.class.getSimpleName());
  }
  
  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    Logger.logCalled();
    if (paramIntent == null)
    {
      Logger.logWarning("called onHandleIntent() with a null intent");
      Logger.logException(new IllegalArgumentException("called onHandleIntent() with a null intent"));
      return;
    }
    // The stored list is removed right after reading, so each list is consumed once. These extra
    // and file names must match putOfferData exactly, spelling included.
    String str = paramIntent.getStringExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY");
    SharedPreferenceStore localSharedPreferenceStore = new SharedPreferenceStore(MainApplication.getAppContext(), "com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_SHARED_PREF_FILENAME");
    List<AppInfo> localList = (List<AppInfo>)localSharedPreferenceStore.getObject(str, new OfferListTypeToken(this).getType());
    localSharedPreferenceStore.remove(str);
    OfferOptions localOfferOptions = (OfferOptions)paramIntent.getSerializableExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS");
    for (AppInfo localAppInfo : localList)
    {
      OfferExecutor localOfferExecutor = createExecutor(localAppInfo);
      if (localOfferExecutor != null) {
        localOfferExecutor.execute(localOfferOptions);
      }
    }
  }
  
  /**
   * Only "apk" and "play" get a handler. Any other type returns null, and that offer is skipped.
   */
  private OfferExecutor createExecutor(AppInfo paramAppInfo)
  {
    Logger.logCalled();
    if (paramAppInfo.getInstallType().equals("apk")) {
      return new ApkOfferHandler(paramAppInfo);
    }
    if (paramAppInfo.getInstallType().equals("play")) {
      return new PlayOfferHandler(paramAppInfo);
    }
    return null;
  }
  
  public static void startExecution(List<AppData> paramList, OfferOptions paramOfferOptions)
  {
    Logger.logCalled();
    Context localContext = MainApplication.getAppContext();
    Intent localIntent = new Intent(localContext, OffersExecutionIntentService.class);
    putOfferData(localContext, localIntent, paramList);
    localIntent.putExtra("com.ironsrouce.appmananger.EXTRA_OFFERS_EXECUTOR_OPTIONS", paramOfferOptions);
    localContext.startService(localIntent);
  }
  
  /**
   * Converts each AppData with toDisplayItem and stores the list under a random UUID, which
   * becomes the key the intent carries, so batches started in the same millisecond stay apart.
   */
  public static void putOfferData(Context paramContext, Intent paramIntent, List<AppData> paramList)
  {
    ArrayList<AppInfo> localArrayList = new ArrayList<AppInfo>();
    for (AppData localAppData : paramList) {
      localArrayList.add(localAppData.toDisplayItem());
    }
    String str = UUID.randomUUID().toString();
    new SharedPreferenceStore(paramContext, "com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_SHARED_PREF_FILENAME").putObject(str, (Object)localArrayList, true);
    paramIntent.putExtra("com.ironsrouce.appmananger.EXTRA_LEAN_APP_DATA_LIST_PREF_KEY", str);
  }
}
