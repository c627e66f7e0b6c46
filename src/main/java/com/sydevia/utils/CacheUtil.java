package com.sydevia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Objects kept in files of the app's cache folder, by name. */
public class CacheUtil {
    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), "cache_" + name);
    }

    public static boolean isExistDataCache(Context context, String name) {
        return file(context, name).exists();
    }

    public static boolean saveObjectToFile(Context context, Serializable object, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, name)))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The object saved under name, or null when there is none or it can't be read. */
    public static Object getObjectFromFile(Context context, String name) {
        File f = file(context, name);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
