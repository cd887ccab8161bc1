/*
 * Moves uploaded multipart parts into local files and handles local file chores: reading zip
 * entries as text, zipping a folder, making directories, and converting between byte arrays and
 * files. Both upload methods go through saveLocal, which writes each part into a fresh temporary
 * directory under the part's own file name.
 */
package com.dranolor.util;

import com.dranolor.fileserver.client.DefaultFileClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers: uploaded parts to local files, zip packages, and the file server's client.
 */
public class FileUploadUtil {

    /**
     * A new client is built on every call; nothing is cached or shared between callers.
     */
    public static DefaultFileClient getFileClient() {
        return new DefaultFileClient();
    }

    /** Saves the uploaded part of that name to a local file under its own file name. */
    public static File getFile(HttpServletRequest request, String fieldName) throws IOException {
        try {
            return saveLocal(request.getPart(fieldName));
        } catch (ServletException e) {
            // Wrapping ServletException in IOException leaves callers with a single checked
            // failure type to handle.
            throw new IOException(e);
        }
    }

    /** Every uploaded file part, saved to local files. */
    public static List<File> getFiles(HttpServletRequest request) {
        List<File> files = new ArrayList<>();
        try {
            for (Part part : request.getParts()) {
                // Form fields that carry no file have no submitted file name and are skipped, so
                // only file parts end up in the list.
                if (part.getSubmittedFileName() != null) {
                    files.add(saveLocal(part));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ServletException e) {
            // The servlet API throws ServletException here, for example when the request is not
            // multipart/form-data; it surfaces unchecked as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return files;
    }

    /** The text of each entry of the zip, in entry order. */
    public static List<String> getZipFileContent(File zip) {
        List<String> contents = new ArrayList<>();
        // The whole zip is read into memory, one UTF-8 string per entry; try-with-resources closes
        // each entry stream before the next opens, and the zip at the end.
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                try (InputStream in = zipFile.getInputStream(entries.nextElement())) {
                    contents.add(IOUtils.toString(in, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return contents;
    }

    public static void writeStringToFile(String content, String filePath) throws IOException {
        FileUtils.writeStringToFile(new File(filePath), content, StandardCharsets.UTF_8);
    }

    /** Zips the folder srcDirPath into the folder destDirPath, as {folder name}.zip. */
    public static void compressedFile(String srcDirPath, String destDirPath) throws IOException {
        Path src = Paths.get(srcDirPath);
        // Example: srcDirPath /data/pkg and destDirPath /out give /out/pkg.zip; the destination
        // folder must already exist, because Files.newOutputStream does not create it, and an
        // existing zip there is truncated.
        Path zip = Paths.get(destDirPath, src.getFileName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip)); Stream<Path> walk = Files.walk(src)) {
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                // Only regular files become entries, so empty directories are not stored; names
                // are relative to the source folder and use '/', so /data/pkg/a/b.txt becomes
                // a/b.txt on every platform.
                out.putNextEntry(new ZipEntry(src.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, out);
                out.closeEntry();
            }
        }
    }

    public static void CreateMultilayerFile(String dirPath) throws IOException {
        FileUtils.forceMkdir(new File(dirPath));
    }

    public static byte[] FileToByte(File file) throws IOException {
        return FileUtils.readFileToByteArray(file);
    }

    public static File ByteToFile(byte[] bytes, String filePath) throws IOException {
        File file = new File(filePath);
        FileUtils.writeByteArrayToFile(file, bytes);
        return file;
    }

    private static File saveLocal(Part part) throws IOException {
        // getFileName keeps only the last segment of the submitted name, so a name carrying
        // directories still lands inside the new temporary directory; one directory per part keeps
        // two uploads with the same name from overwriting each other.
        File file = new File(Files.createTempDirectory("upload").toFile(), Paths.get(part.getSubmittedFileName()).getFileName().toString());
        try (InputStream in = part.getInputStream()) {
            FileUtils.copyInputStreamToFile(in, file);
        }
        return file;
    }
}
