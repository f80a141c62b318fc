/*
 * One node of a menu tree read from JSON, with up to three button images fetched from the
 * launcher's host. The constructor reads the known keys and builds child nodes recursively.
 * startLoading fetches the images on a new thread. A failed image has its URL noted in loadErrors
 * and then nulled, and the failed flag is set. isReady reports this progress to a polling caller,
 * and buildColorStates and getAspectRatio use the loaded bitmaps.
 */
package jp.co.galvavik.m777.gadget;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.co.galvavik.m777.command.ImageDownloader;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPart {

  private String action;
  private String name;

  /**
   * Relative paths from the JSON. A path is set to null when its download fails, which lets
   * isReady report completion.
   */
  String image1Url;
  String image2Url;
  String image3Url;

  Bitmap image1;
  Bitmap image2;
  Bitmap image3;

  private String url;
  private String scheme;
  private ArrayList<MenuPart> children = null;

  boolean failed = false;
  ArrayList<String> loadErrors = new ArrayList<String>();

  public MenuPart(JSONObject json) {
    parseJson(json);
  }

  /**
   * Adds the launcher's scheme and host directly in front of the path with no separator, so the
   * path must bring its own leading slash. Any failure propagates to startLoading.
   */
  private Bitmap loadBitmap(Context context, String url) throws Exception {
    String prefix = AppLauncher.getScheme();
    String host = AppLauncher.getHostName();
    return ImageDownloader.loadBitmap(context, prefix + "://" + host + url, true);
  }

  /**
   * With a null part it prints this node under a header, then each direct child through the else
   * branch. Children are indented and printed without their own children, so the dump goes two
   * levels deep.
   */
  private void appendTo(MenuPart part, StringBuilder builder) {
    if (part == null) {
      builder.append("---------- MenuPatrs ----------");
      builder.append("\n");
      builder.append("ACT:" + action);
      builder.append("\n");
      builder.append("NAME:" + name);
      builder.append("\n");
      builder.append("IMAGE1:" + image1Url);
      builder.append("\n");
      builder.append("IMAGE2:" + image2Url);
      builder.append("\n");
      builder.append("IMAGE3:" + image3Url);
      builder.append("\n");
      builder.append("URL:" + url);
      builder.append("\n");
      builder.append("SCHEME:" + scheme);
      builder.append("\n");
      if (children != null) {
        builder.append("  ----- MenuPatrs#Node -----     ");
        builder.append("\n");
        for (int index = 0; index < children.size(); index++) {
          appendTo(children.get(index), builder);
        }
      }
    }
    else {
      builder.append("  -----");
      builder.append("\n");
      builder.append("  ACT:" + part.action);
      builder.append("\n");
      builder.append("  NAME:" + part.name);
      builder.append("\n");
      builder.append("  IMAGE1:" + part.image1Url);
      builder.append("\n");
      builder.append("  IMAGE2:" + part.image2Url);
      builder.append("\n");
      builder.append("  IMAGE3:" + part.image3Url);
      builder.append("\n");
      builder.append("  URL:" + part.url);
      builder.append("\n");
      builder.append("  SCHEME:" + part.scheme);
      builder.append("\n");
    }
  }

  /**
   * Starts a fresh list. A JSON error partway through keeps the children parsed so far, and each
   * child's constructor parses its own subtree.
   */
  private void parseChildren(JSONArray menuNode) {
    try {
      children = new ArrayList<MenuPart>();
      for (int index = 0; index < menuNode.length(); index++) {
        JSONObject object = menuNode.getJSONObject(index);
        if (object != null) {
          MenuPart part = new MenuPart(object);
          children.add(part);
        }
      }
    }
    catch (JSONException exception) {
      M777Log.logErrorWithTag("MenuParts#nodeAnalysis.", exception);
    }
  }

  /**
   * Every key is optional, and a missing one leaves its field null. An error aborts the rest in
   * this order, so a bad name skips the images, url, scheme and children.
   */
  private void parseJson(JSONObject json) {
    try {
      if (json.has("act"))
        action = json.getString("act");
      if (json.has("name"))
        name = json.getString("name");
      if (json.has("image"))
        image1Url = json.getString("image");
      if (json.has("image2"))
        image2Url = json.getString("image2");
      if (json.has("image3"))
        image3Url = json.getString("image3");
      if (json.has("url"))
        url = json.getString("url");
      if (json.has("scheme"))
        scheme = json.getString("scheme");
      if (json.has("node"))
        parseChildren(json.getJSONArray("node"));
    }
    catch (JSONException exception) {
      M777Log.logErrorWithTag("MenuParts#analysis.", exception);
    }
  }

  /**
   * Returns at once, and the three images then load one after another on the new thread.
   */
  public void startLoading(final Context context) {
    // Spawn a download thread
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (image1Url != null) {
          try {
            image1 = loadBitmap(context, image1Url);
          }
          catch (Exception e) {
            // The URL is saved before it is nulled so the failure can still be reported. Nulling
            // it makes isReady treat this image as settled.
            loadErrors.add(new String(image1Url));
            image1Url = null;
            failed = true;
          }
        }

        if (image2Url != null) {
          try {
            image2 = loadBitmap(context, image2Url);
          }
          catch (Exception e) {
            loadErrors.add(new String(image2Url));
            image2Url = null;
            failed = true;
          }
        }

        if (image3Url != null) {
          try {
            image3 = loadBitmap(context, image3Url);
          }
          catch (Exception e) {
            loadErrors.add(new String(image3Url));
            image3Url = null;
            failed = true;
          }
        }
      }
    }).start();
  }

  /**
   * Builds one row per loaded image: the bitmap, then state attributes, where a negated attribute
   * means the state must be absent. With only image1 and image3 loaded the result is {image1,
   * -pressed, -selected} and {image3, selected}. With no images it is null.
   */
  public Object[][] buildColorStates() {
    int size = 0;
    if (getImage1() != null) {
      size++;
    }
    if (getImage2() != null) {
      size++;
    }
    if (getImage3() != null) {
      size++;
    }

    if (size == 0) {
      return null;
    }

    Object[][] states = new Object[size][];
    int row = 0;
    if (getImage1() != null) {
      states[row++] = new Object[] { getImage1(), -android.R.attr.state_pressed, -android.R.attr.state_selected };
    }
    if (getImage2() != null) {
      states[row++] = new Object[] { getImage2(), android.R.attr.state_pressed };
    }
    if (getImage3() != null) {
      states[row++] = new Object[] { getImage3(), android.R.attr.state_selected };
    }
    return states;

  }

  public String getAction() {
    return action;
  }

  public Bitmap getImage1() {
    return image1;
  }

  public Bitmap getImage2() {
    return image2;
  }

  public Bitmap getImage3() {
    return image3;
  }

  /**
   * Height over width of image1, so an image 200 wide and 100 high gives 0.5. Returns 1.0 until
   * image1 has loaded, or when it failed.
   */
  public float getAspectRatio() {
    if (image1 != null) {
      return image1.getHeight() / (float) image1.getWidth();
    }
    else {
      return 1.0f;
    }
  }

  public String getName() {
    return name;
  }

  public ArrayList<MenuPart> getChildren() {
    return children;
  }

  public String getScheme() {
    return scheme;
  }

  public String getUrl() {
    return url;
  }

  /**
   * True once every image that still has a URL also has a bitmap. Because a failed download nulls
   * its URL, this also turns true after failures, so check hasError as well.
   */
  public boolean isReady() {
    if (image1Url != null && image1 == null) {
      return false;
    }
    else if (image2Url != null && image2 == null) {
      return false;
    }
    else if (image3Url != null && image3 == null) {
      return false;
    }
    return true;
  }

  public boolean hasError() {
    return failed;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    appendTo(null, builder);
    return builder.toString();
  }
}
