/*
 * Gives one interface to plain files on disk and to entries inside zip archives such as EPUB
 * books: path, existence, reading, listing and names. createFileByPath and createFile choose the
 * kind: a path whose part before the first ':' is an archive file becomes an entry of that
 * archive, anything else a plain file. Entries keep a normalized name and reach their data through
 * the archive's ZipFile. That ZipFile comes from a shared cache after setCached(true) on the
 * archive, or is opened for the one operation and closed after it. Two files are equal when their
 * full paths are equal.
 */
package format.epub.common.filesystem;

import com.jaltelio.QDReader.framework.epubengine.model.BookType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A file of the file system or an entry of a zip archive (an EPUB book). An entry has the path
 * "archive path:entry name"; its name is resolved against the archive's root, with "." and
 * ".." segments taken out.
 */
public abstract class ZLFile {
    /**
     * Open archives keyed by archive path; every access synchronizes on the map itself, and a
     * ZipFile stays open here until setCached(false) is called for its archive.
     */
    private static final Map<String, ZipFile> ourCachedArchives = new HashMap<>();

    /**
     * A file named relative to parent: an entry when parent is an archive, a file of the
     * directory otherwise. A null parent gives the file of that path.
     */
    public static ZLFile createFile(ZLFile parent, String name) {
        if (parent == null) {
            return createFileByPath(name);
        }
        if (parent instanceof ArchiveEntry) {
            final ArchiveEntry entry = (ArchiveEntry) parent;
            // The new name is taken relative to the parent entry's folder: parent
            // "OEBPS/content.opf" and name "text/ch1.html" give "OEBPS/text/ch1.html", and
            // "../img/a.png" gives "OEBPS/../img/a.png", which the constructor normalizes to
            // "img/a.png". An entry at the root has no '/', so its folder is "".
            final int index = entry.myEntryName.lastIndexOf('/');
            final String dir = index >= 0 ? entry.myEntryName.substring(0, index + 1) : "";
            return new ArchiveEntry(entry.myArchive, dir + name);
        }
        // Any parent that is not an ArchiveEntry is cast to PhysicalFile, so a parent of another
        // subclass throws ClassCastException.
        final PhysicalFile physical = (PhysicalFile) parent;
        if (physical.isArchive()) {
            // Inside an archive the name is resolved from the archive's root.
            return new ArchiveEntry(physical, name);
        }
        return new PhysicalFile(new File(physical.myFile, name));
    }

    public static ZLFile createFileByPath(String path) {
        if (path == null) {
            return null;
        }
        // Only the first ':' splits, and index > 0 keeps a path that starts with ':' plain;
        // "/books/a.epub:OEBPS/ch1.html" names entry "OEBPS/ch1.html", while a left part that is
        // not an archive file leaves the whole string as one plain path.
        final int index = path.indexOf(':');
        if (index > 0) {
            final PhysicalFile archive = new PhysicalFile(new File(path.substring(0, index)));
            if (archive.isArchive()) {
                return new ArchiveEntry(archive, path.substring(index + 1));
            }
        }
        return new PhysicalFile(new File(path));
    }

    public abstract String getPath();

    public abstract boolean exists();

    public abstract InputStream getInputStream() throws IOException;

    /**
     * The files of a directory or the entries of an archive; nothing for other files.
     */
    public abstract List<ZLFile> children();

    /**
     * The name within its archive for an entry, the full path for a plain file.
     */
    public abstract String getLongName();

    public String getShortName() {
        final String name = getLongName();
        // "OEBPS/text/ch1.html" gives "ch1.html"; with no '/', lastIndexOf is -1 and the whole
        // name is kept.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The lower-case extension of the short name, "" when it has none.
     */
    public String getExtension() {
        final String name = getShortName();
        final int index = name.lastIndexOf('.');
        // index > 0 means a leading dot is not an extension: ".hidden" gives "", and "Book.EPUB"
        // gives "epub".
        return index > 0 ? name.substring(index + 1).toLowerCase() : "";
    }

    /**
     * Keeps an archive open while cached, so reading its many entries doesn't reopen it.
     */
    public void setCached(boolean cached) {
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both rest only on getPath, so two objects naming the same file or
        // entry are interchangeable as map keys.
        return o instanceof ZLFile && getPath().equals(((ZLFile) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    private static final class PhysicalFile extends ZLFile {
        private final File myFile;

        PhysicalFile(File file) {
            myFile = file;
        }

        boolean isArchive() {
            // Looks at the disk on each call: the file must exist as a regular file, and its
            // extension must be one BookType.isZip accepts or "oebzip".
            final String extension = getExtension();
            // a TEB book is a zip once its DRM header is decrypted; before that it can't be opened
            return myFile.isFile() && (BookType.isZip(extension) || "oebzip".equals(extension));
        }

        ZipFile openArchive() throws IOException {
            // Hands back the cached ZipFile when there is one, else a new one the caller owns;
            // callers tell the two apart with isCachedArchive and close only their own.
            synchronized (ourCachedArchives) {
                final ZipFile cached = ourCachedArchives.get(getPath());
                return cached != null ? cached : new ZipFile(myFile);
            }
        }

        boolean isCachedArchive(ZipFile zip) {
            synchronized (ourCachedArchives) {
                // Compares identity, not equality: a ZipFile opened before the cache was filled is
                // not the cached one, so its caller still closes it.
                return ourCachedArchives.get(getPath()) == zip;
            }
        }

        @Override
        public void setCached(boolean cached) {
            synchronized (ourCachedArchives) {
                // Removing first and then putting the old ZipFile back lets setCached(true) be
                // called again without opening a second one, while setCached(false) closes the
                // cached one. If opening fails, the archive stays uncached.
                final ZipFile old = ourCachedArchives.remove(getPath());
                try {
                    if (cached && isArchive()) {
                        ourCachedArchives.put(getPath(), old != null ? old : new ZipFile(myFile));
                    } else if (old != null) {
                        old.close();
                    }
                } catch (IOException e) {
                    // the archive is opened for each read instead
                }
            }
        }

        @Override
        public String getPath() {
            return myFile.getPath();
        }

        @Override
        public boolean exists() {
            return myFile.exists();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return new java.io.FileInputStream(myFile);
        }

        @Override
        public List<ZLFile> children() {
            final List<ZLFile> children = new ArrayList<>();
            if (isArchive()) {
                try {
                    final ZipFile zip = openArchive();
                    try {
                        final Enumeration<? extends ZipEntry> entries = zip.entries();
                        while (entries.hasMoreElements()) {
                            final ZipEntry entry = entries.nextElement();
                            // Only file entries are listed, under their stored names; directory
                            // entries are skipped.
                            if (!entry.isDirectory()) {
                                children.add(new ArchiveEntry(this, entry.getName()));
                            }
                        }
                    } finally {
                        if (!isCachedArchive(zip)) {
                            zip.close();
                        }
                    }
                } catch (IOException e) {
                    // A failure while opening or listing gives an empty list, not the entries read
                    // so far.
                    return Collections.emptyList();
                }
            } else if (myFile.isDirectory()) {
                final File[] files = myFile.listFiles();
                // listFiles gives null when the directory can't be read.
                if (files != null) {
                    for (File f : files) {
                        children.add(new PhysicalFile(f));
                    }
                }
            }
            return children;
        }

        @Override
        public String getLongName() {
            return getPath();
        }
    }

    private static final class ArchiveEntry extends ZLFile {
        private final PhysicalFile myArchive;
        private final String myEntryName;

        ArchiveEntry(PhysicalFile archive, String entryName) {
            myArchive = archive;
            // The name is normalized once here, so getPath, exists and getInputStream all use the
            // cleaned form.
            myEntryName = normalize(entryName);
        }

        private static String normalize(String name) {
            final List<String> parts = new ArrayList<>();
            // Backslashes count as separators. Empty and "." segments are dropped, and ".."
            // removes the previous segment, or nothing at the root: "OEBPS//text/../img\\a.png"
            // becomes "OEBPS/img/a.png", and "../a.png" becomes "a.png".
            for (String part : name.replace('\\', '/').split("/")) {
                if (part.isEmpty() || ".".equals(part)) {
                    continue;
                }
                if ("..".equals(part)) {
                    if (!parts.isEmpty()) {
                        parts.remove(parts.size() - 1);
                    }
                    continue;
                }
                parts.add(part);
            }
            final StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                if (builder.length() > 0) {
                    builder.append('/');
                }
                builder.append(part);
            }
            return builder.toString();
        }

        @Override
        public String getPath() {
            return myArchive.getPath() + ":" + myEntryName;
        }

        @Override
        public boolean exists() {
            try {
                final ZipFile zip = myArchive.openArchive();
                try {
                    return zip.getEntry(myEntryName) != null;
                } finally {
                    if (!myArchive.isCachedArchive(zip)) {
                        zip.close();
                    }
                }
            } catch (IOException e) {
                // An archive that can't be opened makes every entry of it read as missing.
                return false;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            final ZipFile zip = myArchive.openArchive();
            final ZipEntry entry = zip.getEntry(myEntryName);
            // A missing entry closes the ZipFile this call opened before throwing.
            if (entry == null) {
                if (!myArchive.isCachedArchive(zip)) {
                    zip.close();
                }
                throw new IOException("no entry " + getPath());
            }
            // Whether the zip is cached is fixed now, so the stream's later close acts on the
            // state at opening time.
            final boolean cached = myArchive.isCachedArchive(zip);
            final InputStream in;
            try {
                in = zip.getInputStream(entry);
            } catch (IOException e) {
                if (!cached) {
                    zip.close();
                }
                throw e;
            }
            // The returned stream owns an uncached ZipFile: closing the stream closes the archive
            // too, so callers must close it.
            return new java.io.FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    super.close();
                    if (!cached) {
                        zip.close();
                    }
                }
            };
        }

        @Override
        public List<ZLFile> children() {
            return Collections.emptyList();
        }

        @Override
        public String getLongName() {
            return myEntryName;
        }
    }
}
