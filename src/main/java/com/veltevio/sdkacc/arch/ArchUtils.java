/*
 * Picks a native ABI name for the running device and copies a matching shared library from the
 * app's assets into a private directory under the app's data directory. detectArch reads the last
 * segment of the app's native library directory, falling back to the os.arch property. getAbi
 * combines that result with the device's reported ABI list. getLibPath and extractLibrary both
 * build the target file name from getAbi. Both names are computed once and then kept in static
 * strings.
 */
package com.veltevio.sdkacc.arch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdkacc.util.AppContext;
import com.veltevio.sdkacc.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * CPU架构判断的工具类
 */
public class ArchUtils {

    /**
     * An empty string means not yet computed; detectArch fills it on first call.
     */
    private static String cachedArch = "";
    /**
     * An empty string means not yet computed; getAbi fills it on first call.
     */
    private static String cachedAbi = "";

    /**
     * An existing file at getLibPath() is kept as is and never re-copied. A failed copy deletes what
     * it wrote and is only logged, so callers cannot tell whether the library is present.
     */
    public static void extractLibrary() {
        String path = getLibPath();
        File file = new File(path);
        if (file.exists())
            return;

        // The asset name follows getAbi, e.g. "arm64" opens gpsp/libxxsafety-arm64.so; a missing
        // asset throws and lands in the catch.
        try (InputStream inputStream = AppContext.get().getAssets()
                .open("gpsp/libxxsafety-" + getAbi() + ".so")) {
            // Same base directory as getLibPath, so libDir is the parent of the target file and
            // must exist before the FileOutputStream opens.
            String dir = AppContext.get().getDir("libs", Context.MODE_PRIVATE).getParentFile().getAbsolutePath();
            File libDir = new File(dir + "/speed/libs/");
            if (!libDir.exists()) {
                libDir.mkdirs();
            }
            StreamUtils.copy(inputStream, new FileOutputStream(file));
            Log.d("ArchUtils", "拷贝成功");
        } catch (Exception e) {
            // Removes a partially written file so the next call's exists check does not treat it
            // as already extracted.
            file.delete();
            e.printStackTrace();
            Log.d("ArchUtils", "拷贝失败：" + e.getMessage());
        }
    }

    /**
     * 获取系统对应的CPU架构，如 arm 、 arm64 、 x86 、 x86_64
     */
    public static String detectArch() {
        if (cachedArch.isEmpty()) {
            // Set before the try so any exception below leaves "arm" as the result.
            cachedArch = "arm";
            try {
                String sysNativeDir = AppContext.get().getApplicationInfo().nativeLibraryDir;
                Log.i("ArchUtils", "sysNativeDir: " + sysNativeDir);
                // E.g. a native directory ending in "/lib/arm64" gives the last segment "arm64".
                String[] segments = sysNativeDir.split(File.separator);
                String last = segments[segments.length - 1];
                if (last != null && (last.contains("arm") || last.contains("x86"))) {
                    cachedArch = last;
                } else {
                    // If the property is null, equals throws and the catch keeps "arm"; "aarch64"
                    // maps to arm64, "i686" to x86, "x86_64" to x86_64.
                    String arch = System.getProperty("os.arch");
                    Log.i("ArchUtils", "getProperty arch:" + arch);
                    if (arch.equals("aarch64")) {
                        cachedArch = "arm64";
                    } else if (arch.contains("86")) {
                        if (arch.contains("64")) {
                            cachedArch = "x86_64";
                        } else {
                            cachedArch = "x86";
                        }
                    } else {
                        cachedArch = "arm";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("ArchUtils", "cpuArchitect: " + cachedArch);

            return cachedArch;
        } else {
            return cachedArch;
        }
    }

    public static String getAbi() {
        if (TextUtils.isEmpty(cachedAbi)) {
            String[] supportedAbis;
            // Lollipop and later report the full ABI list; older releases only expose the primary
            // and secondary ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedAbis = Build.SUPPORTED_ABIS;
            } else {
                supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            String abi;
            boolean contain86 = false;
            boolean contain64 = false;
            StringBuilder scanAbis = new StringBuilder();
            for (String item : supportedAbis) {
                // Tests whether the item is a substring of "x86", so an "x86" item sets both flags
                // and an "x86_64" item sets only contain64.
                if ("x86".contains(item)) {
                    contain86 = true;
                }

                if ("x86_64".contains(item)) {
                    contain64 = true;
                }

                scanAbis.append(item);
                scanAbis.append(',');
            }

            String architecture = detectArch();
            // On a device listing an x86 ABI, arm names from detectArch are mapped to x86 ones,
            // e.g. "arm" becomes "x86"; other names pass through.
            if (contain86 || contain64) {
                // x86 设备上把 arm 架构映射为对应的 x86 ABI
                if ("arm64".equals(architecture)) {
                    abi = "x86_64";
                } else if ("arm".equals(architecture)) {
                    abi = "x86";
                } else {
                    abi = architecture;
                }
            } else {
                abi = architecture;
            }

            cachedAbi = abi;
            // The ABI list is only logged and does not affect the chosen ABI.
            Log.i("ArchUtils", "CPU架构: " + scanAbis);
            Log.i("ArchUtils", "useAbi: " + cachedAbi);

            return abi;
        } else {
            return cachedAbi;
        }
    }

    /**
     * Builds "<data dir>/speed/libs/libxxsafety-<abi>.so"; getDir creates the libs directory if
     * needed, but only its parent is used.
     */
    public static String getLibPath() {
        String dir = AppContext.get().getDir("libs", Context.MODE_PRIVATE).getParentFile().getAbsolutePath();
        return new StringBuffer(dir).append("/speed/libs/").append("libxxsafety-").append(getAbi()).
                append(".so").toString();
    }
}
