/*
 * Static file-system helpers built on java.io. They cover name extraction, stream-to-file and
 * file-to-file copying, directory listing, recursive copy and delete, directory creation and
 * renaming. Most failures are caught inside and surface only as a printed trace, a false or a null
 * result. closeQuietly releases streams in the finally blocks of the copy methods. clearDirectory
 * and deleteRecursively call each other to remove nested trees. Paths are plain strings joined
 * with either File.separator or "/".
 */
package com.nd.android.smarthome.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件类常用工具.
 */
public final class FileUtils {

	/**
	 * 文件过滤器.
	 * @see FileFilter
	 */
    public static FileFilter fileFilter = new DefaultFileFilter();

  
    /**
     * 获取文件名称.
     * @param path 文件的路径
     * @param withSuffix 是否返回后缀名
     * @return 返回文件名称、得到前缀
     */
    public static String getFileName(String path, boolean withSuffix) {
        String result = null;
        // Needs both a '/' and a '.' anywhere in the path, otherwise returns null. Example:
        // "/sdcard/a/pic.jpg" gives start 10 and end 13, so the result is "pic" without the suffix
        // or "pic.jpg" with it. When the last dot comes before the last slash, as in "/a.b/c", end
        // is less than start and "c" is returned even when the suffix is not wanted.
        if (path != null && -1 != path.lastIndexOf("/") && -1 != path.lastIndexOf(".")) {
            int start = path.lastIndexOf("/") + 1;
            int end = path.lastIndexOf(".");
            result = !withSuffix && end >= start ? path.substring(start, end) : path.substring(start);
        }
        return result;
    }

    /**
     * 写一个文件.
     * @param is 流文件
     * @param sFile 文件写入的数据
     * @see InputStream
     */
    public static void writeStreamToFile(InputStream is, String sFile) {
        BufferedOutputStream bos = null;
        // Copies in 1000-byte chunks until read reports end of stream. The input stream is never
        // closed here, so the caller keeps ownership of it.
        byte[] buf = new byte[1000];
        int got;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(new File(sFile)));
            while (true) {
                got = is.read(buf);
                if (got < 0) {
                    break;
                }
                bos.write(buf, 0, got);
            }
            // Closing inside the try lets a flush or close failure be caught and printed.
            // closeQuietly in finally covers the case where the loop threw.
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bos);
        }
    }

    /**
     * 删除一个文件.
     * @param filePath 删除的文件路径
     */
    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        // Missing files are skipped. The boolean from delete is dropped, so a file that could not
        // be removed is not reported.
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 拷贝一个文件.
     * @param oldPath 源文件路径
     * @param newPath  新文件路径
     * @return 是否拷贝成功,
     *         <code>true</code> 成功,
     *         <code>false</code> 失败
     */
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread = 0;
            // FileOutputStream creates newPath or truncates it. True is returned only after both
            // streams close without error. Any exception prints and returns false, and the target
            // may be partly written.
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            return true;
        } catch (Exception e) {
            System.out.println("Error!" + e);
            return false;
        } finally {
            closeQuietly(inStream);
            closeQuietly(fs);
        }
    }

    /**
     * 返回该目录经过过滤的文件列表.
     * @param path 文件路径
     * @param filter 过滤器
     * @return 如果文件不存在，则返回<code>null</code>。否则返回文件列表(可能为空)
     */
    public static File[] listFiles(String path, FileFilter filter) {
        File[] arr = null;
        File f = new File(path);
        // Returns null when the path is not an existing directory, which callers can tell apart
        // from an empty directory's empty array. A null filter lists every entry.
        if (f.isDirectory()) {
            if (filter != null) {
                arr = f.listFiles(filter);
            } else {
                arr = f.listFiles();
            }
        }
        return arr;
    }

    /**
     * 返回该目录经过过滤的文件名列表.
     * @param path 文件路径
     * @param filter 过滤器
     * @return 文件名列表（可能为空）
     */
    public static List listFileNames(String path, FileFilter filter) {
        // 打开目录
        File[] arr = new File(path).listFiles(filter);

        // 遍历文件
        List list = new ArrayList();
        // Unlike listFiles, a path that is not a directory yields an empty list. Names come from
        // getFileName with the suffix kept, so a file whose absolute path contains no '.' at all
        // is added as null.
        if (arr != null) {
            for (File file : arr) {
                list.add(FileUtils.getFileName(file.getAbsolutePath(), true));
            }
        }
        return list;
    }

    /**
	 * 删除一个目录或文件.
     * @param fullFileName 目录路径
	 */
	public static void deleteRecursively(String fullFileName) {
		try {
			// The tree is emptied first, because File.delete removes a directory only when it is
			// empty. For a plain file, clearDirectory does nothing and delete removes the file
			// itself.
			clearDirectory(fullFileName);
			String filePath = fullFileName.toString();
			java.io.File file = new java.io.File(filePath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将一个目录拷贝到另一个目录.
	 * @param oldPath 原目录
	 * @param newPath 新目录
	 */
    public static void copyDirectory(String oldPath, String newPath) {
		try {
			// A source that is not a directory gives a null list. The exception that follows is
			// caught and printed, and nothing is copied.
			new File(newPath).mkdirs(); // 如果文件夹不存在 则建立新文件夹
			String[] file = new File(oldPath).list();
			FileInputStream input;
			FileOutputStream output;
			byte[] b;
			int len;
			File temp;
			// Files are streamed in 5 KB chunks into files of the same name under newPath, and
			// subdirectories recurse with "/"-joined paths. One exception stops the remaining
			// copy, while entries already copied stay in place.
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}
				if (temp.isFile()) {
					input = new FileInputStream(temp);
					output = null;
					try {
						output = new FileOutputStream(newPath + "/"
								+ (temp.getName()).toString());
						b = new byte[1024 * 5];
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
						output.flush();
						output.close();
						input.close();
					} finally {
						closeQuietly(output);
						closeQuietly(input);
					}
				}
				if (temp.isDirectory()) {
					copyDirectory(oldPath + "/" + file[i], newPath + "/"
							+ file[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 剪切一个文件.
	 * @param oldPath 旧文件
	 * @param newPath 新文件
	 */
    public static void moveFile(String oldPath, String newPath) {
		// The source is deleted only when copyFile returned true, so a failed copy leaves the
		// original untouched.
		if (copyFile(oldPath, newPath)) {
			deleteFile(oldPath);
		}
	}
	
	/**
	 * 清空一个目录.
	 * @param path 目录路径
	 * @return 删除过子目录则返回<code>true</code>，否则返回<code>false</code>
	 */
	public static boolean clearDirectory(String path)
	{
		// Stays false unless a subdirectory was removed. Deleting only plain files still returns
		// false, as does a missing path or a path that names a file.
		boolean result = false;
		File dir = new File(path);
		if(!dir.exists())
		{
			result = false;
		}
		else if (dir.isDirectory()) 
		{
			String[] children = dir.list();
	        //递归的方式删除文件夹
		    for (int i=0; i<children.length; i++) 
		    {
		    	File subFile;
				if (path.endsWith(File.separator)) 
				{
					subFile = new File(path+children[i]);
				} else {
					subFile = new File(path+File.separator+children[i]);
				}
		    	if (subFile.isFile()) 
		    	{
		    		subFile.delete();
				}
		    	if (subFile.isDirectory()) {
					// Each subdirectory is emptied and then passed to deleteRecursively, which
					// empties it again before deleting the now-empty directory.
					clearDirectory(path+"/"+children[i]);
					deleteRecursively(path+"/"+children[i]);
					result = true;
				}
		    }
		}
		
		return result;
	}
	
	/**
     * 确保本地指定目录存在.
     * @param path 指定目录
     * @return 目录的路径
	 */
    public static String ensureDirectory(String path) {
		String result = null;
		File dir = new File(path);
		try {
			// The result of mkdirs is not checked. The absolute path is returned whether or not
			// the directory now exists, and null only when an exception was thrown.
			if (!dir.exists() || !dir.isDirectory()) 
			{
				dir.mkdirs();
			}
			result = dir.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 文件重命名.
	 * 
	 * @param oldName 旧文件
	 * @param newName 新文件
	 * @return 
	 * 		<code>true</code>重命名成功,<code>false</code>重命名失败 
	 */
    public static boolean renameFile(String oldName, String newName) {
        // File.renameTo signals failure by returning false instead of throwing.
        return new File(oldName).renameTo(new File(newName));
    }

    /**
     * Closes the given object when it is non-null and swallows IOException, so callers can close
     * in finally blocks without a nested try.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
