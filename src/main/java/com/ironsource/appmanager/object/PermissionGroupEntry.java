package com.ironsource.appmanager.object;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission group together with the requested permissions that fall in it.
 */
public class PermissionGroupEntry
{
  private PermissionGroupInfo group;
  private ArrayList<PermissionInfo> permissions;
  
  private PermissionGroupEntry(PermissionGroupInfo paramPermissionGroupInfo, ArrayList<PermissionInfo> paramArrayList)
  {
    this.group = paramPermissionGroupInfo;
    this.permissions = paramArrayList;
  }
  
  public ArrayList<PermissionInfo> getPermissions()
  {
    return this.permissions;
  }
  
  public PermissionGroupInfo getGroup()
  {
    return this.group;
  }
  
  /**
   * Buckets the given permission names by their declared group. Null input gives an empty list,
   * unknown names are logged and skipped, and groups left empty are dropped. Order follows
   * getAllPermissionGroups, with the others entry last.
   */
  public static ArrayList<PermissionGroupEntry> groupPermissions(Context paramContext, String[] paramArrayOfString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ArrayList<PermissionGroupEntry> localArrayList1 = new ArrayList<PermissionGroupEntry>();
    if (paramArrayOfString == null) {
      return localArrayList1;
    }
    List<PermissionGroupInfo> localList = localPackageManager.getAllPermissionGroups(0);
    // Collects the permissions that belong to no known group
    PermissionGroupInfo local1 = new PermissionGroupInfo()
    {
      // Only the description is overridden; all other group fields keep their defaults.
      @Override
      public CharSequence loadDescription(PackageManager paramAnonymousPackageManager)
      {
        return MainApplication.getAppContext().getString(R.string.commonPermissions_othersLabel);
      }
    };
    PermissionGroupEntry localPermissionGroupEntry1 = new PermissionGroupEntry(local1, new ArrayList<PermissionInfo>());
    for (PermissionGroupInfo localPermissionGroupInfo : localList) {
      localArrayList1.add(new PermissionGroupEntry(localPermissionGroupInfo, new ArrayList<PermissionInfo>()));
    }
    for (String str : paramArrayOfString)
    {
      try
      {
        PermissionInfo localPermissionInfo1 = localPackageManager.getPermissionInfo(str, 0);
        // A permission whose label equals its raw name has no readable label. It is left out
        // entirely, not put under others.
        if (TextUtils.equals(localPermissionInfo1.loadLabel(localPackageManager), localPermissionInfo1.name)) {
          continue;
        }
        PermissionGroupEntry localPermissionGroupEntry2 = localPermissionGroupEntry1;
        // Group names match case-insensitively and the first match wins. A permission with no
        // group, or with a group that is not listed, falls to the others entry.
        if (!TextUtils.isEmpty(localPermissionInfo1.group)) {
          for (PermissionGroupEntry localPermissionGroupEntry3 : localArrayList1) {
            if (localPermissionGroupEntry3.getGroup().name.equalsIgnoreCase(localPermissionInfo1.group))
            {
              localPermissionGroupEntry2 = localPermissionGroupEntry3;
              break;
            }
          }
        }
        localPermissionGroupEntry2.getPermissions().add(localPermissionInfo1);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        Logger.logWarning("Failed to get permission info: " + localNameNotFoundException.toString());
      }
    }
    // The others entry is added only after matching, so the group search above never considers it.
    if (!localPermissionGroupEntry1.getPermissions().isEmpty()) {
      localArrayList1.add(localPermissionGroupEntry1);
    }
    ArrayList<PermissionGroupEntry> localArrayList2 = new ArrayList<PermissionGroupEntry>();
    for (PermissionGroupEntry localPermissionGroupEntry4 : localArrayList1) {
      if (!localPermissionGroupEntry4.getPermissions().isEmpty()) {
        localArrayList2.add(localPermissionGroupEntry4);
      }
    }
    return localArrayList2;
  }
}
