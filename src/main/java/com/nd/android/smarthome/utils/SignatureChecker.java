/*
 * Compares the first signing certificate of an installed package with that of an APK file on disk.
 * The package side comes from PackageManager, and the file side from the certificates of the
 * archive's AndroidManifest.xml entry. The first certificate is wrapped in a Signature. Any lookup
 * or read failure yields null, and the check returns false.
 */
package com.nd.android.smarthome.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SignatureChecker
{
    /**
     * True only when both sides yield signatures and their first entries are equal. A missing
     * package, a path that is not an existing regular file, or an unreadable archive gives false.
     * Signers after the first are not compared.
     */
    public static boolean matchesSignature(Context context, String packageName, String filePath)
    {
        PackageManager packageManager = context.getPackageManager();
        Signature[] packageSignatures = getPackageSignatures(packageManager, packageName);
        if (packageSignatures == null)
        {
            return false;
        }

        Signature[] fileSignatures = null;
        File file = new File(filePath);
        if( file.exists() && file.isFile() ){
            fileSignatures = getFileSignatures(file);
        }

        if (fileSignatures != null)
        {
            return packageSignatures[0].equals(fileSignatures[0]);
        }

        return false;
    }

    private static Signature[] getPackageSignatures(final PackageManager packageManager,
        final String packageName)
    {

        Signature[] packageSignatures = null;
        try
        {
            packageSignatures = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES).signatures;
            Log.d("SignedReader", packageName + " signatures found");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("SignedReader", "Package " + packageName + " not found");
        }
        return packageSignatures;
    }

    /**
     * The array is sized to all certificates, but only index 0 is filled, so later slots stay
     * null.
     */
    private static Signature[] getFileSignatures(File filePath)
    {
        Signature[] fileSignatures = null;

        Certificate[] certs = readCertificates(filePath);
        if (certs != null)
        {
            try
            {
                if (certs != null && certs.length > 0)
                {
                    fileSignatures = new Signature[certs.length];
                    // Wraps the certificate's encoded bytes, the same form that package signatures
                    // are compared in.
                    fileSignatures[0] = new Signature(certs[0].getEncoded());
                }
            }
            catch (CertificateEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (fileSignatures == null)
        {
            Log.e("SignedReader", "Package " + filePath.getAbsolutePath() + " not found");
        }
        else
        {
            Log.d("SignedReader", filePath.getName() + " signatures found");
        }
        return fileSignatures;
    }

    /**
     * Returns the manifest entry's certificates, or null on any I/O or runtime failure, such as a
     * file that is not a zip archive.
     */
    private static Certificate[] readCertificates(File apkFile)
    {
        JarFile jarFile = null;

        try
        {
            byte[] readBuffer = new byte[8192];

            jarFile = new JarFile(apkFile);

            // Get a ZIP Entry for the AndroidManifest.xml
            JarEntry je = jarFile.getJarEntry("AndroidManifest.xml");
            InputStream is = new BufferedInputStream(jarFile.getInputStream(je));

            // The entry must be read completely, otherwise its
            // certificates are not available.
            while (is.read(readBuffer, 0, readBuffer.length) != -1)
            {
            }
            is.close();

            return je != null ? je.getCertificates() : null;
        }
        catch (IOException e)
        {
            Log.w("SignedReader", "Exception reading ", e);
        }
        catch (RuntimeException e)
        {
            Log.w("SignedReader", "Exception reading ", e);
        }
        finally
        {
            // Closing the JarFile also closes any entry stream opened from it.
            if (jarFile != null)
            {
                try
                {
                    jarFile.close();
                }
                catch (IOException e)
                {
                    Log.w("SignedReader", "Exception closing ", e);
                }
            }
        }

        return null;
    }

}
