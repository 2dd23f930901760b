/*
 * Sorts a list of permission names into the device's permission groups for display.
 * groupPermissions builds one empty entry per group the PackageManager reports and files each
 * resolvable permission into the entry whose group name matches. Permissions that match no group
 * go to a catch-all entry whose description comes from a string resource. Empty entries are
 * dropped, so callers get only groups that hold at least one permission, in the PackageManager's
 * group order with the catch-all last.
 */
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

public class PermissionGroupEntry
{
  private PermissionGroupInfo group;
  private ArrayList<PermissionInfo> permissions;
  
  private PermissionGroupEntry(PermissionGroupInfo group, ArrayList<PermissionInfo> permissions)
  {
    this.group = group;
    this.permissions = permissions;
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
   * A null array gives an empty list, a name listed twice is added twice, and a name the
   * PackageManager cannot resolve is logged and skipped.
   */
  public static ArrayList<PermissionGroupEntry> groupPermissions(Context context, String[] permissionNames)
  {
    PackageManager packageManager = context.getPackageManager();
    ArrayList<PermissionGroupEntry> entries = new ArrayList<PermissionGroupEntry>();
    if (permissionNames == null) {
      return entries;
    }
    List<PermissionGroupInfo> allGroups = packageManager.getAllPermissionGroups(0);
    // Collects the permissions that belong to no known group
    PermissionGroupInfo othersGroup = new PermissionGroupInfo()
    {
      @Override
      public CharSequence loadDescription(PackageManager pm)
      {
        return MainApplication.getAppContext().getString(R.string.commonPermissions_othersLabel);
      }
    };
    PermissionGroupEntry othersEntry = new PermissionGroupEntry(othersGroup, new ArrayList<PermissionInfo>());
    for (PermissionGroupInfo groupInfo : allGroups) {
      entries.add(new PermissionGroupEntry(groupInfo, new ArrayList<PermissionInfo>()));
    }
    for (String permissionName : permissionNames)
    {
      try
      {
        PermissionInfo permissionInfo = packageManager.getPermissionInfo(permissionName, 0);
        // A permission whose label equals its raw name has no readable label, so it is left out of
        // every entry.
        if (TextUtils.equals(permissionInfo.loadLabel(packageManager), permissionInfo.name)) {
          continue;
        }
        // The catch-all is the default target, so a permission with no group, or with a group name
        // that matches no known group, lands there; the name match ignores case.
        PermissionGroupEntry targetEntry = othersEntry;
        if (!TextUtils.isEmpty(permissionInfo.group)) {
          for (PermissionGroupEntry entry : entries) {
            if (entry.getGroup().name.equalsIgnoreCase(permissionInfo.group))
            {
              targetEntry = entry;
              break;
            }
          }
        }
        targetEntry.getPermissions().add(permissionInfo);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        Logger.logWarning("Failed to get permission info: " + e.toString());
      }
    }
    // The catch-all joins the list only after all matching is done, which keeps its group, whose
    // name is never set, out of the name comparison above.
    if (!othersEntry.getPermissions().isEmpty()) {
      entries.add(othersEntry);
    }
    ArrayList<PermissionGroupEntry> nonEmptyEntries = new ArrayList<PermissionGroupEntry>();
    for (PermissionGroupEntry entry : entries) {
      if (!entry.getPermissions().isEmpty()) {
        nonEmptyEntries.add(entry);
      }
    }
    return nonEmptyEntries;
  }
}
