/*
 * Loads the launchable apps and the favorites rows on one shared worker thread, rebuilds the
 * in-memory lists, and sends the results to the Launcher as runnables posted on the main thread in
 * a fixed order. Calls that look up apps depend on a finished load, because allApps is filled only
 * by loadAndBind and onPackageChanged. allApps and items are guarded by this model's lock and the
 * folder map by its own lock, and each load replaces them whole. As a BroadcastReceiver it turns
 * package broadcasts into a diff of one package's apps and icons, which is written to the table
 * and bound.
 */
package com.privodor.galaxy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.privodor.galaxy.compat.ComponentUser;
import com.privodor.galaxy.compat.UserManagerCompat;
import com.privodor.galaxy.settings.LauncherSettings;
import com.privodor.galaxy.sort.SortComparators;
import com.privodor.galaxy.util.IconColumnIndices;
import com.privodor.galaxy.util.ItemData;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Loads the home-screen items and the apps on a worker thread and hands them to the Launcher;
 * keeps the favorites table in step with package changes.
 */
public class LauncherModel extends BroadcastReceiver {
    /**
     * Desktop icons are bound in batches of this many per main-thread message.
     */
    static final int ITEMS_CHUNK = 8;
    static final int CELLS_PER_PAGE = CellLayout.COUNT_X * CellLayout.COUNT_Y;
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");

    static {
        // Static initializers run in text order, so the thread is started before sWorker below
        // asks for its looper; HandlerThread.getLooper returns null for a thread that was never
        // started.
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    /**
     * Folders by row id from the last load, shared by every model instance and read through
     * getFolderById.
     */
    private static final HashMap<Long, FolderInfo> sFolders = new HashMap<Long, FolderInfo>();

    private final Launcher launcher;
    private final LauncherDatabase db;
    private final IconCache iconCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ComponentUser user = ComponentUser.myUser();
    private final long profileId;
    /** Every launchable app, and every item of the table; guarded by this. */
    private final ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    /**
     * Once set, every runnable later handed to post is dropped; nothing in this class clears it
     * again.
     */
    private volatile boolean stopped;

    LauncherModel(Launcher launcher, IconCache iconCache) {
        this.launcher = launcher;
        this.iconCache = iconCache;
        db = new LauncherDatabase(launcher.getApplicationContext());
        profileId = UserManagerCompat.getInstance(launcher).getSerialNumber(user);
    }

    public static Looper getWorkerLooper() {
        return sWorkerThread.getLooper();
    }

    public static FolderInfo getFolderById(long id) {
        synchronized (sFolders) {
            return sFolders.get(id);
        }
    }

    void startLoader() {
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                loadAndBind();
            }
        });
    }

    void stop() {
        stopped = true;
    }

    private void post(final Runnable r) {
        // The stopped check runs when the runnable executes on the main thread, not when it is
        // queued, so work queued before stop() is dropped too.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }

    private void loadAndBind() {
        // Apps are loaded first because loadWorkspace deletes application rows whose component
        // findApp cannot find in allApps.
        final ArrayList<AppInfo> apps = queryApps(null);
        synchronized (this) {
            allApps.clear();
            allApps.addAll(apps);
        }
        final Cursor c = db.queryAll();
        final boolean empty = c.getCount() == 0;
        c.close();
        // An empty table means the first start; it is filled with a default layout before it is
        // read back.
        if (empty) {
            createDefaultLayout(apps);
        }
        loadWorkspace();
        bindWorkspace();
    }

    /** The launchable apps, of one package or (null) of all, without this launcher itself. */
    private ArrayList<AppInfo> queryApps(String packageName) {
        final PackageManager pm = launcher.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
            final ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            // Leaves out every activity whose class is the Launcher class, whatever its package; a
            // non-null packageName narrows the result to that one package.
            if (!cn.getClassName().equals(Launcher.class.getName())
                    && (packageName == null || packageName.equals(cn.getPackageName()))) {
                apps.add(new AppInfo(cn, ri.loadLabel(pm), user, iconCache));
            }
        }
        return apps;
    }

    /** The first start: the memory-boost widget, then every app, page after page. */
    private synchronized void createDefaultLayout(ArrayList<AppInfo> apps) {
        // Sorting a copy leaves the caller's list in its order. Apps start at index 1, so no app
        // is given the first desktop cell of page 0; the widget row keeps whatever position
        // ItemInfo gives by default.
        final ArrayList<AppInfo> sorted = new ArrayList<AppInfo>(apps);
        Collections.sort(sorted, new SortComparators(launcher).getItemComparator());
        final ItemInfo widget = new ItemInfo();
        widget.itemType = ItemInfo.ITEM_TYPE_CUSTOM_WIDGET;
        db.insert(widget, profileId);
        for (int i = 0; i < sorted.size(); i++) {
            final ShortcutInfo info = new ShortcutInfo(sorted.get(i));
            placeAt(info, i + 1);
            db.insert(info, profileId);
        }
    }

    /**
     * Turns a running index into a page and a cell in reading order, the inverse of the numbering
     * addShortcut builds. If COUNT_X were 4 and COUNT_Y 5, index 23 would land on page 1 with 23 %
     * 20 = 3, so cellX 3 and cellY 0.
     */
    private static void placeAt(ItemInfo info, int index) {
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.screenId = index / CELLS_PER_PAGE;
        info.cellX = index % CELLS_PER_PAGE % CellLayout.COUNT_X;
        info.cellY = index % CELLS_PER_PAGE / CellLayout.COUNT_X;
    }

    private void loadWorkspace() {
        final UserManagerCompat users = UserManagerCompat.getInstance(launcher);
        final ArrayList<ItemInfo> loaded = new ArrayList<ItemInfo>();
        final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
        final Cursor c = db.queryAll();
        final IconColumnIndices indices = new IconColumnIndices(c);
        final String theme = LauncherSettings.getThemePackageName(launcher);
        // theme must not be null. The result is only passed on to loadIcon.
        final boolean s8Icons = theme.equals("com.privodor.galaxy.s8") || theme.equals("com.privodor.galaxy.s8_unity");
        try {
            while (c.moveToNext()) {
                final long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                final int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
                final ItemInfo info;
                if (itemType == ItemInfo.ITEM_TYPE_APPLICATION || itemType == ItemInfo.ITEM_TYPE_SHORTCUT) {
                    final ShortcutInfo shortcut = new ShortcutInfo();
                    try {
                        shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow("intent")), 0);
                    } catch (URISyntaxException e) {
                        // A row whose intent cannot be parsed is deleted and skipped, so it never
                        // reaches the lists.
                        db.delete(id);
                        continue;
                    }
                    // An application row whose component is null also fails this lookup and is
                    // deleted.
                    if (itemType == ItemInfo.ITEM_TYPE_APPLICATION && findApp(shortcut.intent.getComponent()) == null) {
                        // the app went away while the launcher was not running
                        db.delete(id);
                        continue;
                    }
                    shortcut.setIcon(indices.loadIcon(c, shortcut, launcher, s8Icons, shortcut.intent));
                    info = shortcut;
                } else if (itemType == ItemInfo.ITEM_TYPE_FOLDER) {
                    info = new FolderInfo();
                    folders.put(id, (FolderInfo) info);
                } else {
                    // Any other type, such as the custom widget, is kept as a plain ItemInfo.
                    info = new ItemInfo();
                }
                info.id = id;
                info.itemType = itemType;
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.container = c.getLong(c.getColumnIndexOrThrow("container"));
                info.screenId = c.getLong(c.getColumnIndexOrThrow("screen"));
                info.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
                info.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
                // A profile serial that no longer maps to a user falls back to this process's
                // user.
                final ComponentUser rowUser = users.getUser(c.getLong(c.getColumnIndexOrThrow("profileId")));
                info.user = rowUser == null ? user : rowUser;
                loaded.add(info);
            }
        } finally {
            c.close();
        }
        // Folders are filled only after every row is read, because the rows are sorted by
        // container and not by type. Only shortcuts whose container is a loaded folder id are
        // added, in cursor order.
        for (ItemInfo info : loaded) {
            if (info.container > 0 && folders.containsKey(info.container) && info instanceof ShortcutInfo) {
                folders.get(info.container).contents.add((ShortcutInfo) info);
            }
        }
        // Both lists are swapped whole under their locks, so other threads see either the old load
        // or the new one, never a mix.
        synchronized (sFolders) {
            sFolders.clear();
            sFolders.putAll(folders);
        }
        synchronized (this) {
            items.clear();
            items.addAll(loaded);
        }
    }

    private void bindWorkspace() {
        final ArrayList<ItemInfo> desktop = new ArrayList<ItemInfo>();
        final ArrayList<ItemInfo> others = new ArrayList<ItemInfo>();
        final ArrayList<ItemInfo> widgets = new ArrayList<ItemInfo>();
        final ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        final ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        final ArrayList<AppInfo> apps;
        // Snapshots are taken under the lock and the binding runs outside it, so the main-thread
        // runnables never share the live lists.
        synchronized (this) {
            apps = new ArrayList<AppInfo>(allApps);
            for (ItemInfo info : items) {
                if (info instanceof ShortcutInfo) {
                    shortcuts.add((ShortcutInfo) info);
                    if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                        desktop.add(info);
                    }
                } else {
                    others.add(info);
                    if (info instanceof FolderInfo) {
                        folders.add((FolderInfo) info);
                    } else {
                        widgets.add(info);
                    }
                }
            }
        }
        // For example, 19 desktop icons go out as the ranges 0 to 8, 8 to 16 and 16 to 19.
        for (int i = 0; i < desktop.size(); i += ITEMS_CHUNK) {
            post(new ItemRangeRunnable(launcher, desktop, i, Math.min(i + ITEMS_CHUNK, desktop.size()), false));
        }
        // Folders and widgets are bound one per message.
        for (ItemInfo info : others) {
            post(new ItemBindRunnable(launcher, info));
        }
        post(new ItemListsRunnable(launcher, apps, widgets, folders, shortcuts));
        // rows whose app has another label now (e.g. after an update while the launcher was not running)
        for (ShortcutInfo info : shortcuts) {
            // Shortcut rows that are not applications get no app here and are never renamed.
            final AppInfo app = info.itemType == ItemInfo.ITEM_TYPE_APPLICATION ? findApp(info.intent.getComponent()) : null;
            // String.valueOf turns a null title into text, so the comparison cannot throw.
            if (app != null && !String.valueOf(app.title).equals(String.valueOf(info.title))) {
                db.updateTitle(info.id, app.title);
                post(new ItemDataBindRunnable(launcher, new ItemData(info.id, app.title, null)));
            }
        }
        // The main handler runs messages in posting order, so the jump to page 0 and the start
        // runnable come after every bind above.
        post(new MoveToScreenRunnable(launcher, 0));
        post(new LauncherStartRunnable(launcher));
    }

    /**
     * A linear scan of allApps by ComponentName in which a null cn never matches. The lock is
     * reentrant, so the other synchronized methods can call this freely.
     */
    synchronized AppInfo findApp(ComponentName cn) {
        for (AppInfo app : allApps) {
            if (app.componentName.equals(cn)) {
                return app;
            }
        }
        return null;
    }

    /** Puts an app's icon in the first free desktop cell and in the table; null for an unknown app. */
    synchronized ShortcutInfo addShortcut(ComponentName cn) {
        final AppInfo app = findApp(cn);
        if (app == null) {
            return null;
        }
        // Each desktop item marks one cell, numbered page by page in reading order as placeAt
        // expects. With COUNT_X 4 and COUNT_Y 5, page 1 with cellY 2 and cellX 3 gives 20 + 8 + 3
        // = 31.
        final HashSet<Long> used = new HashSet<Long>();
        for (ItemInfo info : items) {
            if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                used.add(info.screenId * CELLS_PER_PAGE + info.cellY * CellLayout.COUNT_X + info.cellX);
            }
        }
        // The smallest unused number wins, so gaps on earlier pages are filled before a new page
        // is started.
        int index = 0;
        while (used.contains((long) index)) {
            index++;
        }
        final ShortcutInfo info = new ShortcutInfo(app);
        placeAt(info, index);
        db.insert(info, profileId);
        // The row and the in-memory item are added together under the lock, so the next call sees
        // this cell as taken.
        items.add(info);
        return info;
    }

    /** Adds icons for these apps in the background and binds them. */
    void addShortcuts(final List<ComponentName> components) {
        // Runs after any work already queued on the worker. The add runnable is posted even when
        // no component was known, with an empty list.
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
                for (ComponentName cn : components) {
                    final ShortcutInfo info = addShortcut(cn);
                    if (info != null) {
                        added.add(info);
                    }
                }
                post(new ItemsAddRunnable(launcher, added));
            }
        });
    }

    synchronized void deleteItem(ItemInfo info) {
        db.delete(info.id);
        items.remove(info);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // For package broadcasts the data is a package URI whose scheme-specific part is the
        // package name; without data nothing is done.
        final String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (packageName == null || Intent.ACTION_PACKAGE_REMOVED.equals(action) && replacing) {
            // an update ends with ACTION_PACKAGE_ADDED
            return;
        }
        // Every other action that names a package, including a removal that is not part of an
        // update, reaches onPackageChanged on the worker. Only an added package that is not
        // replacing an old one counts as new.
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                onPackageChanged(packageName, Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing);
            }
        });
    }

    private void onPackageChanged(String packageName, boolean newPackage) {
        iconCache.remove(packageName);
        final ArrayList<AppInfo> now = queryApps(packageName);
        final ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
        final ArrayList<AppInfo> removed = new ArrayList<AppInfo>();
        final ArrayList<AppInfo> updated = new ArrayList<AppInfo>();
        final HashSet<Long> removedIds = new HashSet<Long>();
        final HashMap<Long, ArrayList<ShortcutInfo>> updatedByScreen = new HashMap<Long, ArrayList<ShortcutInfo>>();
        final ArrayList<ShortcutInfo> updatedElsewhere = new ArrayList<ShortcutInfo>();
        synchronized (this) {
            // Iterates a copy because allApps loses entries inside the loop. An app that is still
            // present keeps its AppInfo object, takes the new title and bitmap, and is taken out
            // of now, so now ends up holding only new components.
            for (AppInfo app : new ArrayList<AppInfo>(allApps)) {
                if (!app.componentName.getPackageName().equals(packageName)) {
                    continue;
                }
                AppInfo fresh = null;
                for (AppInfo a : now) {
                    if (a.componentName.equals(app.componentName)) {
                        fresh = a;
                    }
                }
                if (fresh == null) {
                    allApps.remove(app);
                    removed.add(app);
                } else {
                    now.remove(fresh);
                    app.title = fresh.title;
                    app.iconBitmap = fresh.iconBitmap;
                    updated.add(app);
                }
            }
            // added holds the new AppInfo entries and, further down, the new desktop shortcuts
            // too.
            for (AppInfo app : now) {
                allApps.add(app);
                added.add(app);
            }
            // Runs after allApps is updated, so findApp reports the components that are gone; a
            // copy is iterated because deleteItem removes from items.
            for (ItemInfo info : new ArrayList<ItemInfo>(items)) {
                final ComponentName cn = info instanceof ShortcutInfo ? ((ShortcutInfo) info).intent.getComponent() : null;
                if (cn == null || !cn.getPackageName().equals(packageName)) {
                    continue;
                }
                final AppInfo app = findApp(cn);
                // A row whose component has disappeared is deleted and its id is collected for the
                // launcher. Shortcut-type rows of a remaining app are left as they are.
                if (app == null) {
                    removedIds.add(info.id);
                    deleteItem(info);
                } else if (info.itemType == ItemInfo.ITEM_TYPE_APPLICATION) {
                    final ShortcutInfo shortcut = (ShortcutInfo) info;
                    shortcut.title = app.title;
                    // The application row takes the new title in memory and in the table, and its
                    // icon is cleared.
                    shortcut.setIcon(null);
                    db.updateTitle(info.id, app.title);
                    // Desktop rows are grouped by page so that each page gets one update message;
                    // rows in folders or other containers go into one list.
                    if (info.container == ItemInfo.CONTAINER_DESKTOP) {
                        if (!updatedByScreen.containsKey(info.screenId)) {
                            updatedByScreen.put(info.screenId, new ArrayList<ShortcutInfo>());
                        }
                        updatedByScreen.get(info.screenId).add(shortcut);
                    } else {
                        updatedElsewhere.add(shortcut);
                    }
                }
            }
        }
        // Only a newly installed package gets desktop icons, one for each component that was not
        // known before. addShortcut takes the lock again on its own.
        if (newPackage) {
            for (AppInfo app : now) {
                final ShortcutInfo info = addShortcut(app.componentName);
                if (info != null) {
                    added.add(info);
                }
            }
        }
        // Messages go out in the order add, app removal, row removal, updates, then per-page
        // updates; an empty list posts nothing.
        if (!added.isEmpty()) {
            post(new ItemsAddRunnable(launcher, added));
        }
        if (!removed.isEmpty()) {
            post(new ItemsRemoveRunnable(launcher, removed));
        }
        if (!removedIds.isEmpty()) {
            post(new ItemIdsRemoveRunnable(launcher, removedIds));
        }
        if (!updated.isEmpty() || !updatedElsewhere.isEmpty()) {
            post(new ItemsUpdateRunnable(launcher, updated, updatedElsewhere, user));
        }
        for (Long screen : updatedByScreen.keySet()) {
            // The per-page messages carry no apps, and the page id is narrowed to int.
            post(new ScreenItemsUpdateRunnable(launcher, new ArrayList<AppInfo>(), updatedByScreen.get(screen), user, screen.intValue()));
        }
    }
}
