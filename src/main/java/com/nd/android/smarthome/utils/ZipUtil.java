/*
 * Unpacks zip archives from a file path or an open stream into outPath, recreating directories and
 * writing each file entry. Each entry name has backslashes turned into slashes and is normalized.
 * isWithinOutPath then checks it before anything is written. extractZip reports failure by
 * returning null and recording the message in lastStatus, while extractZipStream rethrows errors.
 */
package com.nd.android.smarthome.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil
{

    /**
     * Set to "OK" after a successful extractZip, otherwise to the message of the exception that
     * stopped it; it is left unchanged on OutOfMemoryError.
     */
    private static String lastStatus;

    /**
     * Returns the absolute paths of written files in archive order; directory entries are created
     * but not listed. Returns null on failure, leaving already extracted files on disk.
     */
    public static ArrayList extractZip(String zipFile, String outPath)
    {
        java.util.ArrayList result = new java.util.ArrayList();
        FileInputStream fis = null;
        java.util.zip.ZipInputStream inZip = null;
        try
        {
            fis = new FileInputStream(zipFile);
            inZip = new java.util.zip.ZipInputStream(fis);
            java.util.zip.ZipEntry zipEntry = null;
            byte[] buf = new byte[256];
            int readLen = 0;

            while ((zipEntry = inZip.getNextEntry()) != null)
            {
                String szName = zipEntry.getName();
                szName = szName.replace('\\', '/');
                szName = StringUtils.normalizePath(szName);
                // outPath is joined by plain concatenation. "/data/x/" plus "a/b.txt" gives
                // "/data/x/a/b.txt", while "/data/x" would give "/data/xa/b.txt".
                File newFile = new File(outPath + szName);
                if (!isWithinOutPath(outPath, newFile))
                {
                    throw new IOException("Entry is outside of the target dir: " + szName);
                }
                File parentFile = new File(newFile.getParentFile().getPath());

                if (zipEntry.isDirectory())
                {
                    // create the folder
                    if (!newFile.exists())
                    {
                        newFile.mkdirs();
                    }
                    inZip.closeEntry();
                }
                else
                {
                    if (!parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(newFile);
                    try
                    {
                        result.add(newFile.getAbsolutePath());
                        while ((readLen = inZip.read(buf)) != -1)
                        {
                            fos.write(buf, 0, readLen);
                        }

                        inZip.closeEntry();
                    }
                    finally
                    {
                        fos.close();
                    }
                }
            }
            fis.close();
            inZip.close();
            lastStatus = "OK";
            return result;
        }
        catch (OutOfMemoryError e)
        {
            // Catching the error turns an archive too large for memory into a null return instead
            // of a crash.
            Log.w("ZipUtil", "OutOfMemoryError:" + zipFile, e);
        }
        catch (Exception e)
        {
            System.err.println("Extract error:" + e.getMessage());
            lastStatus = e.getMessage();
        }
        finally
        {
            try
            {
                if (inZip != null)
                {
                    inZip.close();
                }
                if (fis != null)
                {
                    fis.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }// function end

    /**
     * Extracts from a stream the caller has already opened and closes that stream in every case.
     * An OutOfMemoryError is printed and swallowed, so the method returns normally.
     */
    public static void extractZipStream(InputStream input, String outPath) throws IOException
    {
        java.util.zip.ZipInputStream inZip = null;
        try
        {
            inZip = new java.util.zip.ZipInputStream(input);
            ZipEntry zipEntry = null;
            byte[] buf = new byte[256];
            int readLen = 0;
            while ((zipEntry = inZip.getNextEntry()) != null)
            {
                String szName = zipEntry.getName();
                szName = szName.replace('\\', '/');
                szName = StringUtils.normalizePath(szName);
                File newFile = new File(outPath + szName);
                if (!isWithinOutPath(outPath, newFile))
                {
                    throw new IOException("Entry is outside of the target dir: " + szName);
                }
                File parentFile = new File(newFile.getParentFile().getPath());

                if (zipEntry.isDirectory())
                {
                    // create the folder
                    if (!newFile.exists())
                    {
                        newFile.mkdirs();
                    }
                    inZip.closeEntry();
                }
                else
                {
                    if (!parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(newFile);
                    try
                    {
                        while ((readLen = inZip.read(buf)) != -1)
                        {
                            fos.write(buf, 0, readLen);
                        }

                        inZip.closeEntry();
                    }
                    finally
                    {
                        fos.close();
                    }
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Passed on, so a failed extraction is not taken for a finished one
            throw e;
        }
        finally
        {
            try
            {
                if (inZip != null)
                {
                    inZip.close();
                }
                if (input != null)
                {
                    input.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }// function end

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. When outPath is
     * empty or ends with a separator, the target must equal the base or lie under base plus
     * separator: with base "/data/x", "/data/x/a" passes and "/data/xy" fails. Otherwise only a
     * string prefix of the base is required, which matches the concatenation "/data/x" plus "a"
     * giving "/data/xa".
     */
    private static boolean isWithinOutPath(String outPath, File target) throws IOException
    {
        String base = new File(outPath).getCanonicalPath();
        String path = target.getCanonicalPath();
        if (outPath.length() > 0 && !outPath.endsWith("/") && !outPath.endsWith(File.separator))
        {
            return path.startsWith(base);
        }
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
