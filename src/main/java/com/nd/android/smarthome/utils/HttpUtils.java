/*
 * Fetches HTTP resources with a new client per request and 10 second timeouts, treating any status
 * other than 200 as no response. readText percent-encodes the URL and reads the whole body into a
 * string. downloadFile writes the body, gunzipped when the server says so, to a ".temp" file and
 * renames it only after a full read. Most failures are printed and turned into null or false;
 * openStream passes I/O errors on.
 */
package com.nd.android.smarthome.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtils
{

    /**
     * Returns the body decoded with the platform default charset, or null on a failed request, a
     * non-200 status or a read error. The outer loop runs at most once, since every path returns
     * or breaks.
     */
    public static String readText(final String url)
    {
        InputStream inputStream = null;
        Exception exception;
        while (true)
        {
            String result=null;
            try
            {
                // Encoding first escapes spaces and non-ASCII characters before the request is
                // built.
                inputStream = HttpUtils.openStream(HttpUtils.urlEncode(url));
                if (inputStream == null)
                    break;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] readBuffer = new byte[512];
                int count;
                while (true)
                {
                    count = inputStream.read(readBuffer);
                    if (count == -1)
                        break;
                    byteArrayOutputStream.write(readBuffer, 0, count);
                }
                return new String(byteArrayOutputStream.toByteArray());
            }
            catch (Exception e)
            {
                // Kept so it can be printed after finally has closed the stream.
                exception = e;
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (Exception closeException)
                    {
                        closeException.printStackTrace();
                    }
                }
            }

            exception.printStackTrace();
            result = null;

            return result;

        }
        return null;
    }

    /**
     * Returns false without downloading when url or dirPath is null or the temp file already
     * exists. Example: fileName "a.apk" and dirPath "/sdcard/x" write "/sdcard/x/a.apk.temp", then
     * rename it to "/sdcard/x/a.apk".
     */
    public static boolean downloadFile(URL url, String fileName, String dirPath)
    {
        if ((url == null) || (dirPath == null))
            return false;
        String tempName = "";
        try
        {
            if (fileName == null)
                fileName = FileUtils.getFileName(url.toString(), true);
            tempName = fileName + ".temp";
            File file = new File(dirPath + "/" + tempName);
            if (file.exists())
            {
                return false;
            }
            // The header map is prepared but never passed to the request
            HashMap headers = new HashMap();
            headers.put("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
            HttpResponse response = executeGet(url.toString());
            if (response == null)
                return false;
            InputStream inputStream = response.getEntity().getContent();
            if (inputStream == null)
                return false;
            OutputStream outputStream = null;
            boolean completed = false;
            try
            {
                Header header = response.getFirstHeader("Content-Encoding");
                // Wraps only for a gzip Content-Encoding, so the file holds the decoded bytes.
                if ((header != null) && (header.getValue().equalsIgnoreCase("gzip")))
                    inputStream = new GZIPInputStream(inputStream);
                byte[] buffer = new byte[256];
                outputStream = new FileOutputStream(file);
                while (true)
                {
                    int count = inputStream.read(buffer);
                    if (count == -1)
                        break;
                    outputStream.write(buffer, 0, count);
                }
                completed = true;
            }
            finally
            {
                try
                {
                    if (outputStream != null)
                        outputStream.close();
                }
                catch (Exception closeException)
                {
                    closeException.printStackTrace();
                }
                try
                {
                    inputStream.close();
                }
                catch (Exception closeException)
                {
                    closeException.printStackTrace();
                }
                // On a read error completed stays false, no rename happens, and the exception
                // reaches the outer catch, which deletes the temp file.
                if (completed)
                    FileUtils.renameFile(dirPath + "/" + tempName, dirPath + "/" + fileName);
            }
            return true;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            File tempFile = new File(dirPath + "/" + tempName);
            if (tempFile.exists())
                FileUtils.deleteFile(tempFile.getAbsolutePath());
            return false;
        }
    }

    /**
     * Returns null instead of throwing when the status is not 200; errors from execute propagate
     * as IOException.
     */
    public static InputStream openStream(final String url) throws IOException
    {
                InputStream inputStream = null;
                HttpResponse response = executeGet(url);

                if (response != null){
                    inputStream = response.getEntity().getContent();
                }
                return inputStream;

    }

    /**
     * Escapes spaces and characters above 127 as percent-encoded UTF-8 bytes and leaves other
     * ASCII, including '%', '/' and '?', untouched. Example: "a b" becomes "a%20b", and 'é' (bytes
     * C3 A9) becomes "%C3%A9".
     */
    public static String urlEncode(final String url)
    {
        StringBuffer sb = new StringBuffer();
        int length = url.length();
        for (int i = 0; i < length; i++)
        {
            char c = url.charAt(i);
            if ((c < 0) || (c > 127) || (c == ' '))
            {
                byte[] buffer = new byte[0];
                try
                {
                    buffer = Character.toString(c).getBytes("UTF-8");
                }
                catch (Exception e)
                {
                }
                int byteLength = buffer.length;
                for (int j = 0; j < byteLength; j++)
                {
                    int ch = buffer[j];
                    // Java bytes are signed, so for example -61 plus 256 gives 195, written as C3.
                    if (ch < 0)
                    {
                        ch = ch + 256;
                    }
                    sb.append("%" + Integer.toHexString(ch).toUpperCase());
                }
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Same as openStream, but any exception is printed and null returned.
     */
    public static InputStream openStreamQuietly(final String url){
        InputStream inputStream = null;
        try{
            inputStream = openStream(url);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return inputStream;
    }

    /**
     * On a non-200 status the client's connection manager is shut down and null returned, so
     * callers only receive successful responses.
     */
    private static HttpResponse executeGet(final String url) throws IOException
    {
        HttpResponse httpResponse = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();

        httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));
        httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(10000));
        httpResponse = httpClient.execute(new HttpGet(url));
        if(httpResponse.getStatusLine().getStatusCode()!=200){
            httpClient.getConnectionManager().shutdown();
            httpResponse = null;
        }
        return httpResponse;
    }
}
