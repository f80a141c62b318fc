/*
 * Holds the top-level menu parts in a static list and loads all their images, depth first, on one
 * background thread. Each part starts its download, and the loader polls until the part is ready.
 * The loaded flag is set and the callback runs only if no image failed.
 */
package jp.co.galvavik.m777.gadget;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.galvavik.m777.util.M777Log;

public class MenuPartManager {

  static final ArrayList<MenuPart> menuParts = new ArrayList<MenuPart>();
  static AtomicBoolean loaded = new AtomicBoolean(false);

  /**
   * Depth-first search that returns the live child list of the first part named name. A part with
   * no children never matches, whatever its name.
   */
  public static ArrayList<MenuPart> findChildren(String name) {
    for (MenuPart part : menuParts) {
      ArrayList<MenuPart> children = findChildrenIn(part, name);
      if (children != null) {
        return children;
      }
    }
    return null;
  }

  private static ArrayList<MenuPart> findChildrenIn(MenuPart parent, String name) {
    ArrayList<MenuPart> children = parent.getChildren();
    if (children != null) {
      if (parent.getName().equals(name)) {
        return parent.getChildren();
      }
      else {
        for (MenuPart part : parent.getChildren()) {
          ArrayList<MenuPart> matched = findChildrenIn(part, name);
          if (matched != null) {
            return matched;
          }
        }
      }
    }
    return null;
  }

  /**
   * When the list is empty or already loaded, finishes at once and runs the callback on the
   * caller's thread. Otherwise the callback runs on the loader thread. If any image fails, the
   * callback never runs and loaded stays false, so the next call retries every part.
   */
  public static void load(final Context context, final Runnable runnable) {
    if (menuParts.isEmpty() || isLoaded()) {
      loaded.set(true);
      if (runnable != null) {
        runnable.run();
      }
      return;
    }

    new Thread(new Runnable() {
      public void run() {
        boolean menuPartHasErrors = false;
        for (MenuPart part : menuParts) {
          boolean hasErrors = loadPart(context, part);
          if (part.getChildren() != null) {
            hasErrors |= loadList(context, part.getChildren());
          }
          menuPartHasErrors |= hasErrors;
        }

        if (!menuPartHasErrors) {
          loaded.set(true);

          if (runnable != null) {
            runnable.run();
          }
        }
      }
    }).start();
  }

  /** A part added has no images yet, so the next load loads them. */
  public static void add(MenuPart part) {
    loaded.set(false);
    menuParts.add(part);
  }

  /**
   * Recurses so every descendant is loaded. Errors are ORed, so one failure anywhere marks the
   * whole list.
   */
  private static boolean loadList(Context context, ArrayList<MenuPart> parts) {
    boolean isError = false;
    for (MenuPart part : parts) {
      boolean hasErrors = loadPart(context, part);
      if (part.getChildren() != null) {
        hasErrors |= loadList(context, part.getChildren());
      }
      isError |= hasErrors;
    }
    return isError;
  }

  /**
   * Blocks the calling thread and checks every 10 ms. An interrupt is ignored and the wait
   * continues.
   */
  private static boolean loadPart(Context context, MenuPart part) {
    part.startLoading(context);
    // wait until every image has either loaded or failed
    while (true) {
      try {
        Thread.sleep(10);
      }
      catch (Exception exception) {
      }

      if (part.isReady()) {
        break;
      }
    }
    return part.hasError();
  }

  public static ArrayList<MenuPart> getMenuParts() {
    return menuParts;
  }

  public static boolean isLoaded() {
    return loaded.get();
  }

  public static void logAll() {
    for (int index = 0; index < menuParts.size(); index++) {
      M777Log.logDebug(menuParts.get(index).toString());
    }
  }
}
