/*
 * Static helpers for decoding, down-sampling, rotating and compressing bitmaps, plus date
 * formatting, parallel-array lookups, input validation, file handling and toasts. The file
 * decoders read the image bounds first, pick an inSampleSize, then decode the pixels.
 * loadImageBytes chains decodeFileWithSampleSize, rotateBitmapByExif and compressToJpeg to turn a
 * photo file into JPEG bytes. Most helpers catch their own errors and return null, an empty
 * string, zero or the input unchanged. A single toast instance is shared by every showToast call.
 */
package com.solvedor.virtualclinic.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.view.YBToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Created on the first showToast call with that call's context, then reused for all later
     * calls whatever context they pass.
     */
    private static YBToast toast = null;

    public static int dipToPx(Context context, float dip) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // plus 0.5 gives 5 px.
        return (int) (dip * dm.density + 0.5f);
    }

    /**
     * Uses the smaller of the rounded height and width ratios, or 1 when the image fits the
     * requested box. For example, 2000x1500 against 480x800 gives heightRate round(1.875)=2 and
     * widthRate round(4.17)=4, so 2 is used. A ratio can round to 0 when only one side exceeds its
     * target, and decoding treats a sample size below 1 as 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        float width = options.outWidth;
        float height = options.outHeight;
        int scaleRate = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算图片真实的宽高与目标宽高的比例
            int heightRate = Math.round(height / (float) reqHeight);
            int widthRate = Math.round(width / (float) reqWidth);
            // 计算图片压缩比例，选择较小的来压缩
            scaleRate = heightRate < widthRate ? heightRate : widthRate;
        }
        return scaleRate;
    }

    /**
     * Decodes an asset by path and returns null if it cannot be opened or decoded or memory runs
     * out. The stream is closed in every case.
     */
    public static Bitmap loadAssetBitmap(Context context, String bitmapPath) {
        AssetManager assets = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bmp = null;
        try {
            inputStream = assets.open(bitmapPath);
            bmp = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * Down-samples so the image roughly fits 480x800, never using a sample size below
     * minSampleSize. It returns null for an empty or missing path and on out-of-memory.
     */
    public static Bitmap decodeFileWithSampleSize(String filePath, int minSampleSize) {
        Bitmap bmp = null;
        System.gc();
        try {
            if (fileExists(filePath)) {
                // Only parse image parameters, make sure Bitmap equals null
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // returns null, so no pixel memory is used.
                bmp = BitmapFactory.decodeFile(filePath, opt);

                // Calculate reasonable scaling ratio
                opt.inSampleSize = calculateInSampleSize(opt, 480, 800);
                if (minSampleSize > opt.inSampleSize)
                    opt.inSampleSize = minSampleSize;

                // Finally, parse the image and return
                opt.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeFile(filePath, opt);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * The sample size is outWidth divided by width in integer arithmetic. For example, 1200/500
     * gives 2, so the bitmap decodes 600 wide. An image narrower than width gives 0, and
     * minSampleSize takes over. A width of 0 makes the division throw ArithmeticException, which
     * is not caught here.
     */
    public static Bitmap decodeFileResized(String filePath, int minSampleSize, int width) {
        Bitmap bmp = null;
        System.gc();
        try {
            if (fileExists(filePath)) {
                // Only parse image parameters, make sure Bitmap equals null
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                bmp = BitmapFactory.decodeFile(filePath, opt);

                // Calculate reasonable scaling ratio
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = opt.outWidth / width;
                if (minSampleSize > opt.inSampleSize)
                    opt.inSampleSize = minSampleSize;

                // Finally, parse the image and return
                bmp = BitmapFactory.decodeFile(filePath, opt);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Rotates by the file's EXIF orientation tag: 90, 180 or 270 degrees. Any other tag value,
     * including flips, leaves the image as is. When a rotated copy is made the original is
     * recycled, so callers must use only the returned bitmap. A null original returns null, and
     * read or memory failures return the original unchanged.
     */
    public static Bitmap rotateBitmapByExif(String filePath, Bitmap original) {
        Bitmap bmp = null;
        if (original != null) {
            System.gc();
            try {
                int orientation = 0;
                ExifInterface exif = new ExifInterface(filePath);
                if (exif != null) {
                    // orientation 表示旋转的方向 3，顺时针旋转180度
                    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }
                }
                if (orientation != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(orientation);
                    // Passing true filters the pixels while they are resampled for the rotation.
                    bmp = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bmp != null)
                original.recycle();
            else
                bmp = original;
        }

        return bmp;
    }

    /**
     * Returns null for null or empty input, for data BitmapFactory cannot decode, and on
     * out-of-memory.
     */
    public static Bitmap decodeByteArray(byte[] imgBinary) {
        Bitmap bitmap = null;

        try {
            if (imgBinary != null && imgBinary.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(imgBinary, 0, imgBinary.length);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The random UUID keeps generated names from colliding.
     */
    public static String generateImageFileName() {
        return "android_" + UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * DateFormat.format(Object) accepts the Long as epoch milliseconds. A new SimpleDateFormat per
     * call means no formatter instance is shared between threads.
     */
    public static String formatDateMillis(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(millis);
    }

    /**
     * Only Chinese gets its own tag ("zh" becomes "zh-CN"), and every other language falls back to
     * "en-US".
     */
    public static String getLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lan = locale.getLanguage();
        if (lan.equals("zh")) {
            lan = lan + "-CN";
        } else {
            lan = "en-US";
        }
        return lan;
    }

    /**
     * Returns an empty string when formatting throws, for example for a null date.
     */
    public static String formatDate(Date myDate) {
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            s = sdf.format(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * names and values are parallel arrays, and this returns the value at the first index whose
     * name equals key. It returns "" when nothing matches, an input is null or empty, a null name
     * is met first, or values is too short for the match index, because those exceptions are
     * caught.
     */
    public static String findValueByKey(String[] names, String[] values, String key) {
        if (names == null || values == null || StringUtils.isEmpty(key))
            return "";

        try {
            int index = -1;
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(key)) {
                    index = i;
                    break;
                }
            }
            if (index > -1)
                return values[index];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns what showCenterToast reports, or false if creating or showing the toast throws.
     */
    public static boolean showToast(Context context, String message, int duration, boolean centerText, YBToast.CenterToastType type) {
        try {
            if (toast == null) {
                toast = new YBToast(context);
            }

            return toast.showCenterToast(message, duration, centerText, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * JPEG quality 40 of 100 trades detail for size. Only out-of-memory is caught here, so a null
     * bitmap throws NullPointerException to the caller.
     */
    public static byte[] compressToJpeg(Bitmap bmp) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            return stream.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing file gives a null bitmap, which rotateBitmapByExif passes through. compressToJpeg
     * then throws, and the catch below turns that into a null result.
     */
    public static byte[] loadImageBytes(String filePath, boolean rotate) {
        try {
            Bitmap bmp = decodeFileWithSampleSize(filePath, 1);
            if (rotate)
                bmp = rotateBitmapByExif(filePath, bmp);

            return compressToJpeg(bmp);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String formatDateTime(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(millis);
    }

    /**
     * Returns the bare language code, where getLanguageTag maps it to a fixed tag.
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Re-formats as yyyy-MM-dd. The default lenient parser accepts a single-digit month or day,
     * and the output pads it to two digits. Input that cannot be parsed is returned unchanged.
     */
    public static String normalizeDate(String val) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date myDate = sdf.parse(val);
            val = formatDate(myDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Reverse of findValueByKey: it finds the first index whose value equals value and returns the
     * name there. The loop runs over names.length while reading values, so if values is shorter
     * and no earlier match exists, the index error is caught and "" is returned.
     */
    public static String findKeyByValue(String[] names, String[] values, String value) {
        if (names == null || values == null || StringUtils.isEmpty(value))
            return "";

        try {
            int index = -1;
            for (int i = 0; i < names.length; i++) {
                if (values[i].equals(value)) {
                    index = i;
                    break;
                }
            }
            if (index > -1)
                return names[index];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Same round trip as normalizeDate, for year-month strings.
     */
    public static String normalizeMonth(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
            Date dt = sdf.parse(date);
            date = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Counts whole years, minus one while this year's birthday is still ahead. Born in month 5 on
     * day 20, with today month 5 day 19, gives the year difference minus one. With today in month
     * 6 it gives the plain difference. Unparseable input returns 0.
     */
    public static int calculateAge(String birthDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date bday = sdf.parse(birthDate);
            Calendar c = Calendar.getInstance();
            int nowYear = c.get(Calendar.YEAR);
            int nowMonth = 1 + c.get(Calendar.MONTH);
            int nowDate = c.get(Calendar.DATE);

            c.setTime(bday);
            int year = c.get(Calendar.YEAR);
            int month = 1 + c.get(Calendar.MONTH);
            int date = c.get(Calendar.DATE);
            int age = nowYear - year;

            if (nowMonth <= month) {
                if (nowMonth == month) {
                    if (nowDate < date) {
                        age--;
                    }
                } else {
                    age--;
                }
            }

            return age;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean fileExists(String filePath) {
        // An empty path gives false without touching the file system, and a null path throws
        // NullPointerException.
        return filePath.isEmpty() ? false : new File(filePath).exists();
    }

    /**
     * For a directory only the direct children are deleted and the directory itself remains.
     * File.delete fails quietly on a non-empty subdirectory.
     */
    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] innerFiles = file.listFiles();
                for (File f : innerFiles) {
                    if (f != null)
                        f.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Encodes as UTF-8 form data, so spaces become '+'. On failure the input is returned
     * unchanged.
     */
    public static String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Accepts exactly 11 digits that start with 13, 15 or 18.
     */
    public static boolean isPhoneNumber(String val) {
        String regex = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(val).matches();
    }

    /**
     * Word-character runs joined by single '-', '+' or '.' before the '@', then a domain that must
     * contain a '.' followed by word characters.
     */
    public static boolean isEmail(String val) {
        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(val).matches();
    }

    /**
     * The lookaheads demand at least one digit, one lowercase and one uppercase letter, and the
     * length must be 6 or more.
     */
    public static boolean isValidPassword(String val) {
        String regex = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])^.{6,}$";
        Pattern p = Pattern.compile(regex);
        return p.matcher(val).matches();
    }

    /**
     * Prefixes each listed metacharacter with a backslash. Backslash is handled first so the
     * backslashes added for later characters are not escaped again: "a.b" becomes "a\.b". Null or
     * empty input is returned unchanged.
     */
    public static String escapeRegex(String val) {
        if (StringUtils.isEmpty(val))
            return val;

        String[] fbsArr = {"\\", "$", "(", ")", "*", "+", "-", "!", ".", "[", "]", "?", "^", "{", "}", "|", "~", ":", "\""};
        for (String key : fbsArr) {
            if (val.contains(key)) {
                val = val.replace(key, "\\" + key);
            }
        }
        return val;
    }

    /**
     * Runs the task once after the delay on a Timer of its own, and cancels that Timer afterwards
     * so its thread ends.
     */
    public static void scheduleOnce(final TimerTask task, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // This sits in finally so the Timer thread ends even when the task throws.
                    timer.cancel();
                }
            }
        }, delay);
    }
}
