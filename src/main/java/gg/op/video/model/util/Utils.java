/*
 * Static helpers for Android UI and data chores: alert dialogs that can't be cancelled, with
 * default button labels taken from string resources, dp-to-pixel conversion, image loading with a
 * fallback drawable, relative-time text, app version lookup, GZIP-to-UTF-8 decoding, MD5 hex
 * digests, grouped number formatting, snackbars, toasts and URL encoding. The methods keep no
 * state. Shorter overloads fill in defaults and delegate: every snackbar variant ends in the
 * thirteen-argument one, the short alert overloads call the five-argument one, and toast and
 * urlEncode delegate the same way. formatTimeString reads the clock through getUnixTimestampMili.
 */
package gg.op.video.model.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.aa;
import com.b.a.c.a_2;
import com.b.a.n;
import com.b.a.y;
import com.squareup.a.ak;

import gg.op.video.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

public class Utils {

  public static void alert(Context context, String title) {
    // The single string goes into the message slot with a null title, so it shows as the dialog
    // body with no heading.
    alert(context, null, title, null, null);
  }

  public static void alert(Context context, String title, String message) {
    alert(context, title, message, null, null);
  }

  public static void alert(Context context, String title, String message, String positiveBtnLabel, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
    // The dialog can't be dismissed with back or an outside touch, so it closes only through its
    // buttons; a null listener just closes it.
    alertBuilder.setCancelable(false);
    if (title != null) {
      alertBuilder.setTitle(title);
    }
    if (message != null) {
      alertBuilder.setMessage(message);
    }
    if (positiveBtnLabel == null) {
      // A null label falls back to the string resource, so callers can pass null to get the
      // default confirm text.
      positiveBtnLabel = context.getString(R.string.alertdialog_title_confirm);
    }
    alertBuilder.setPositiveButton(positiveBtnLabel, listener);
    alertBuilder.show();
  }

  public static void alert(Context context, String title, String message, String positiveBtnLabel, DialogInterface.OnClickListener positiveListener, String negativeBtnLabel, DialogInterface.OnClickListener negativeListener) {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
    alertBuilder.setCancelable(false);
    if (title != null) {
      alertBuilder.setTitle(title);
    }
    if (message != null) {
      alertBuilder.setMessage(message);
    }
    if (positiveBtnLabel == null) {
      positiveBtnLabel = context.getString(R.string.alertdialog_title_confirm);
    }
    if (negativeBtnLabel == null) {
      // A null negative label gets the cancel string resource, just as the positive label gets the
      // confirm one.
      negativeBtnLabel = context.getString(R.string.alertdialog_title_cancel);
    }
    alertBuilder.setNegativeButton(negativeBtnLabel, negativeListener);
    alertBuilder.setPositiveButton(positiveBtnLabel, positiveListener);
    alertBuilder.show();
  }

  public static float convertDpToPixel(float dp, Context context) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // DENSITY_DEFAULT is 160, so the factor is dpi/160; for example, 10 dp at 480 dpi gives 10 * 3
    // = 30 px.
    float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    return px;
  }

  public static void displayImage(Context context, ImageView imageView, String uri) {
    try {
      if (uri.startsWith("//")) {
        uri = "http:" + uri;
      }

      ak.a(context)
        .a(uri)
        .a(R.drawable.thumbnail_preview)
        .b(R.drawable.thumbnail_error)
        .a()
        .c()
        .a(imageView);
    } catch (Exception e) {
      // Any exception thrown while building or starting the load leaves the view showing the error
      // drawable.
      imageView.setImageResource(R.drawable.thumbnail_error);
    }
  }

  public static String formatTimeString(Context context, Date datetime) {
    // The age is in whole seconds, and each branch below divides it into the next larger unit.
    long sec = (Utils.getUnixTimestampMili() - datetime.getTime()) / 1000;
    String format;
    if (sec < 60) {
      format = context.getString(R.string.format_time_string_seconds);
    } else if (sec / 60 < 60) {
      format = String.format(context.getString(R.string.format_time_string_minutes), sec / 60);
    } else if (sec / 60 / 60 < 24) {
      format = String.format(context.getString(R.string.format_time_string_hours), sec / 60 / 60);
    } else if (sec / 60 / 60 / 24 < 30) {
      format = String.format(context.getString(R.string.format_time_string_days), sec / 60 / 60 / 24);
    } else if (sec / 60 / 60 / 24 / 30 < 12) {
      format = String.format(context.getString(R.string.format_time_string_months), sec / 60 / 60 / 24 / 30);
    } else {
      format = String.format(context.getString(R.string.format_time_string_years), sec / 60 / 60 / 24 / 30 / 12);
    }
    return format;
  }

  public static String getSoftwareVersion(Context context) {
    String versionName = null;
    try {
      // Returns null when the package info lookup fails, because the exception is swallowed and
      // versionName keeps its initial value.
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return versionName;
  }

  public static long getUnixTimestampMili() {
    return System.currentTimeMillis();
  }

  public static String gzipDecompress(byte[] compressed) throws IOException {
    ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
    // The 32 passed here sets the input buffer size of the GZIP stream.
    GZIPInputStream gis = new GZIPInputStream(bis, 32);
    ByteArrayOutputStream string = new ByteArrayOutputStream();
    byte[] data = new byte[32];
    int bytesRead = 0;
    // The loop reads 32 bytes at a time; the whole text is decoded as UTF-8 at the end.
    while ((bytesRead = gis.read(data)) != -1) {
      string.write(data, 0, bytesRead);
    }
    gis.close();
    bis.close();
    return string.toString("UTF-8");
  }

  public static final String md5(final String s) {
    final String MD5 = "MD5";
    String result = "";
    try {
      // Create MD5 Hash
      MessageDigest digest = MessageDigest.getInstance(MD5);
      // getBytes() uses the platform default charset, so the hash of non-ASCII text depends on
      // that charset.
      digest.update(s.getBytes());
      byte[] messageDigest = digest.digest();

      // Create Hex String
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < messageDigest.length; i++) {
        // Masking with 0xFF turns a negative byte into 0–255 before formatting, so -1 prints as
        // "ff"; the 16 digest bytes give 32 hex characters.
        hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
      }
      result = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      // If MD5 isn't available the method returns the empty string.
      e.printStackTrace();
    }
    return result;
  }

  public static String numberFormat(int number) {
    // The pattern groups digits in threes; for example, 1234567 becomes "1,234,567", with
    // separators taken from the default locale.
    DecimalFormat format = new DecimalFormat("#,###");
    format.setDecimalSeparatorAlwaysShown(false);
    return format.format(number);
  }

  public static void snackbar(Context context, String text) {
    // Zero values for the colors, padding and background make the full overload skip those
    // setters; the action is left out because its text and listener are null.
    snackbar(context, text, 0, null, 0, null, y.BOTTOM, 0, 0, 0, true, 2000, null);
  }

  public static void snackbar(Context context, String text, int textColor, int paddingX, int paddingY, int background, y position, ViewGroup parentView) {
    snackbar(context, text, textColor, null, 0, null, position, paddingX, paddingY, background, true, 2000, parentView);
  }

  public static void snackbar(Context context, String text, int textColor, String actionText, int actionColor, a_2 listener, y position, int paddingX, int paddingY, int background, boolean eventually, long duration) {
    snackbar(context, text, textColor, actionText, actionColor, listener, position, paddingX, paddingY, background, eventually, duration, null);
  }

  public static void snackbar(Context context, String text, int textColor, String actionText, int actionColor, a_2 listener, y position, int paddingX, int paddingY, int background, boolean eventually, long duration, ViewGroup parentView) {
    n snackbar = n.a(context);
    snackbar.a(com.b.a.a.a_2.MULTI_LINE);
    snackbar.a(text);
    if (textColor != 0) {
      snackbar.b(textColor);
    }
    // The action is set only when both its text and its listener are given; passing only one of
    // them drops the action.
    if (actionText != null && listener != null) {
      snackbar.b(actionText);
      if (actionColor != 0) {
        snackbar.c(actionColor);
      }
      snackbar.a(listener);
    }
    snackbar.a(position);
    snackbar.a(paddingX, paddingY);
    // A zero background, text color, action color or duration means the setter is skipped.
    if (background != 0) {
      snackbar.a(background);
    }
    snackbar.a(eventually);
    if (duration != 0) {
      snackbar.a(duration);
    }
    // A non-null parent view chooses the two-argument aa.a overload; otherwise the one-argument
    // form is used.
    if (parentView != null) {
      aa.a(snackbar, parentView);
    } else {
      aa.a(snackbar);
    }
  }

  public static void snackbarError(Context context, String text, ViewGroup parentView) {
    // Error and info snackbars differ only in their drawable: both use white text, 15 padding on
    // each axis and the y.TOP position.
    snackbar(context, text, context.getResources().getColor(R.color.white), 15, 15, R.drawable.snackbar_style_error, y.TOP, parentView);
  }

  public static void snackbarInfo(Context context, String text, ViewGroup parentView) {
    snackbar(context, text, context.getResources().getColor(R.color.white), 15, 15, R.drawable.snackbar_style_info, y.TOP, parentView);
  }

  public static void toast(Context context, String text) {
    // The default duration is Toast.LENGTH_LONG.
    toast(context, text, Toast.LENGTH_LONG);
  }

  public static void toast(Context context, String text, int duration) {
    Toast.makeText(context, text, duration).show();
  }

  public static String urlEncode(String str) {
    return urlEncode(str, "UTF-8");
  }

  public static String urlEncode(String str, String encoding) {
    try {
      // Any exception, such as an unknown encoding name, leaves the input unchanged. For example,
      // in UTF-8 "a b&c" becomes "a+b%26c".
      str = URLEncoder.encode(str, encoding);
    } catch (Exception e) {
    }
    return str;
  }

}
