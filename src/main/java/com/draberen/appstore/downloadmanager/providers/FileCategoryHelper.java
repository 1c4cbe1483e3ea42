/*
 * Sorts files into numeric categories by extension, using a static table that is built once when
 * the class loads. getCategory first turns the mime type into an extension and falls back to the
 * file name's own extension when that gives nothing. Lookups in both directions between mime type
 * and extension call the hidden libcore.net.MimeUtils class through reflection. Every lookup is a
 * static method, so the lazily created instance holds no state.
 */
package com.draberen.appstore.downloadmanager.providers;

import android.text.TextUtils;

import com.draberen.appstore.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class FileCategoryHelper {
	
	private static FileCategoryHelper instance;
    private static Map<String, Integer> categoryMap;

    static {
        categoryMap = new HashMap<String, Integer>();
        final String[] images = new String[]{"jpg","png","jpeg","bmp","gif","webp","svg","tiff"};
        final String[] audios = new String[]{"mp3","flac","ape","m4a","acc","aac","mka", "amr",  "alac",        "wav"};
        final String[] documents = new String[]{"doc", "docm", "docx", "dot", "dotm", "dotx", "fodp", "fods", "fodt", "key", "numbers", "odp", "ods", "odt", "pages", "pdf", "pot", "potx", "ppt", "pptm", "pptx", "txt", "xls", "xlsx", "xlt", "xltx"};
        final String[] apks = new String[]{"apk"};
        final String[] videos = new String[]{"mp4", "avi", "mkv", "webm", "3gp", "3gpp", "rmvb"};
        final String[] Zip = new String[]{"zip", "rar", "7z"};
        final String[][] categary = new String[][]{images, audios, documents, apks, videos, Zip};
        // categories are numbered from 1 in the order above; 7 means "other"
        for (int i2 = 0; i2 < categary.length; i2++) {
            String[] exts = categary[i2];
            String[] extArray = exts;
            int count = extArray.length;
            int j = 0;
            while (j < count) {
                // The lists share no extension, so no entry is overwritten; for example "apk" sits
                // in the fourth list (i2 = 3) and maps to 4.
                categoryMap.put(extArray[j], Integer.valueOf(i2+1));
                j++;
            }
        }
    }

    public static int getCategory(String filename, String mimetype) {
    	
        // Stray double quotes are stripped so that a mime type wrapped in quotes can still be
        // matched.
        String mimetype2 = mimetype == null ? null : mimetype.replace("\"", "");
        String extByMimeType = mimetype2 == null ? null : guessExtension(mimetype2);
        // A null or unknown key falls through to 7. For example, a null mimetype with "App.APK"
        // gives the key "apk" and returns 4.
        Integer c = categoryMap.get(extByMimeType == null ? getExtension(filename) : extByMimeType);
        return c != null ? c.intValue() : 7;
    }

    public static String getExtension(String filename) {
        // A null or empty name yields null, and getCategory then returns 7.
        if (TextUtils.isEmpty(filename)) {
        	
            return null;
        }
        // With no dot, lastIndexOf returns -1, so substring(0) keeps the whole name: "README"
        // gives "readme", and "a.tar.gz" gives "gz".
        int dotAt = filename.lastIndexOf(".");
        // A trailing dot would leave an empty extension, so null is returned instead.
        if (dotAt == filename.length() - 1) {
        	
            return null;
        }
        String extension = filename.substring(dotAt + 1).toLowerCase();
           
        return extension;
    }

    public static String getMimeType(String filename) {
 
        // Because getExtension may return null, the reflective lookup can be handed null.
        return guessMimeType(getExtension(filename));
    }
    
    public static FileCategoryHelper getInstance() {
        if (instance == null) {
            instance = new FileCategoryHelper();
        }
      return instance;
    }
    private static String guessMimeType(String extension) {
        // str starts as the input, so if the lookup or the call throws, the extension itself is
        // what gets returned.
        String str = extension;
        try {
            // MimeUtils is not public API, so it is reached by reflection, and a null method is
            // treated as having no mime type.
            Method method = ReflectUtil.findMethodWithParams("libcore.net.MimeUtils", "guessMimeTypeFromExtension", new Class[]{String.class});
            if (method == null) {
                str = null;
            } else {
                method.setAccessible(true);
                str = (String) method.invoke(null, new Object[]{extension});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String guessExtension(String mimetype) {
        String result = null;
        try {
            // A missing method or a failed call both leave result null, which makes getCategory
            // fall back to the file name.
            Method method = ReflectUtil.findMethodWithParams("libcore.net.MimeUtils", "guessExtensionFromMimeType", new Class[]{String.class});
            if (method != null) {
                method.setAccessible(true);
                result = (String) method.invoke(null, new Object[]{mimetype});
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
