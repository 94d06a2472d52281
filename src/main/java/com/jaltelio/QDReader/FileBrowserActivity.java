/*
 * Lets the user browse storage for .txt, .umd and .epub files and add them as local books.
 * onCreate collects the file paths of books already held by QDBookManager, starts at the external
 * storage directory and calls toggleScan. toggleScan either lists one directory through showFiles
 * or starts a background scan task. The recursive scanFile sends each directory it enters and each
 * book file it finds to the handler, as messages 624 and 622, for FileScanHandlerCallback to
 * handle. addLocalBook imports a file, or opens it in the reader if its path is already known; the
 * back key stops a scan, moves up a level or closes the screen.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.FileBrowserAdapter;
import com.daltetix.pages.reader.QDReaderActivity;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.components.entity.FileItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowserActivity extends BaseActivity {

    TextView pathView;
    Button searchBtn;
    ListView fileList;

    public FileBrowserAdapter adapter;

    /**
     * The current list model: showFiles replaces it, and starting a scan replaces it with a new
     * empty list that is handed to the adapter.
     */
    ArrayList<FileItem> fileItems;

    /**
     * Chooses what toggleScan does: -1 lists currentDir, 0 lists it and then scans with
     * ExternalScanTask, and 1 scans with RootScanTask. It starts at -1.
     */
    int scanType = -1;
    /**
     * Read by scanFile on the scan thread; clearing it in toggleScan makes each recursive call
     * return at its next check.
     */
    boolean scanning = false;

    public File currentDir;
    /**
     * File paths of books already added. It is filled in onCreate, extended by addLocalBook, and
     * given to each adapter that showFiles creates.
     */
    public ArrayList<String> addedPaths;

    /**
     * Created on the thread that constructs the activity, so scan messages are handled there and
     * not on the scan thread.
     */
    Handler handler = new Handler(new FileScanHandlerCallback(this));

    // 供回调类调用私有方法
    static String callGetStringRes(FileBrowserActivity activity, int resId) {
        return activity.getStringRes(resId);
    }

    static void callShowFiles(FileBrowserActivity activity, File[] files) {
        activity.showFiles(files);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filebrowser);
        findViews();

        // Must run before toggleScan, because showFiles hands addedPaths to the adapter.
        loadAddedBooks();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        currentDir = new File(path);

        bindListeners();

        toggleScan();
    }

    private void loadAddedBooks() {
        addedPaths = new ArrayList<>();
        ArrayList<BookItem> books = QDBookManager.getInstance().getAllBooks();
        for (BookItem book : books) {
            addedPaths.add(book.FilePath);
        }
    }

    final void toggleScan() {
        // Stopping only changes the flag and the button text; the recursion unwinds once scanFile
        // sees the flag.
        if (scanning) {// 取消扫描
            searchBtn.setText(getStringRes(R.string.sao_miao));
            scanning = false;
        } else {// 开始扫描
            if (scanType == -1) {
                searchBtn.setText(getStringRes(R.string.sao_miao));
                if (currentDir.isDirectory()) {
                    File files[] = currentDir.listFiles();
                    showFiles(files);
                }
            } else if (scanType == 0) {
                searchBtn.setText(getStringRes(R.string.sao_miao));
                if (currentDir.isDirectory()) {
                    File files[] = currentDir.listFiles();
                    showFiles(files);
                }

                // After the directory is shown, the button switches to its stop text and the list
                // is replaced by an empty one marked as scanning.
                searchBtn.setText(getStringRes(R.string.tingzhi_saomiao));
                fileItems = new ArrayList<>();
                if (adapter != null) {
                    adapter.setScanning(true);
                    adapter.setData(fileItems);
                }
                // Both scan modes restart from this fixed path, replacing the directory being
                // browsed.
                currentDir = new File("/sdcard/");
                new Thread(new ExternalScanTask(this)).start();
            } else if (scanType == 1) {
                searchBtn.setText(getStringRes(R.string.tingzhi_saomiao));

                fileItems = new ArrayList<>();
                if (adapter != null) {
                    adapter.setScanning(true);
                    adapter.setData(fileItems);
                }
                currentDir = new File("/sdcard/");
                new Thread(new RootScanTask(this)).start();
            }
        }
    }

    /**
     * Walks one file or a whole directory tree. A name that contains a dot and starts or ends with
     * it is skipped, e.g. ".cache" or "notes.", while "book.txt" passes; this test runs before the
     * scanning check. Directories are reported as message 624 and then recursed into; matching
     * book files become FileItem objects sent as message 622.
     */
    protected void scanFile(File file) {
        String parentPath = file.getParent();
        String name = file.getName();

        if (name.contains(".")) {// 隐藏的文件夹
            if (name.indexOf(".") == 0 || name.lastIndexOf(".") == name.length() - 1) {
                return;
            }
        }

        if (!this.scanning) {
            return;
        }

        if (file.isDirectory()) {
            Message msg = new Message();
            msg.what = 624;
            msg.obj = file.getAbsolutePath();
            handler.sendMessage(msg);

            // listFiles returns null for a directory that cannot be read, and then nothing below
            // it is visited.
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    try {
                        String parent = file.getParent();
                        String name2 = file.getName();

                        if (name2.contains(".")) {// 隐藏的文件夹
                            if (name2.lastIndexOf(".") == 0 || name2.lastIndexOf(".") == name2
                                    .length() - 1) {
                                continue;
                            }
                        }

                        // getCanonicalPath resolves links and can throw IOException; if it does,
                        // that child is logged and skipped.
                        String path = f.getCanonicalPath();
                        QDLog.d("path:" + path);
                        // level counts every '/' in the canonical path by removing one character
                        // at a time. Example: "/storage/emulated/0/Books/a.txt" has five slashes,
                        // so level is 5; recursion goes on only while the count is below 10.
                        int level = 0;
                        String parentTmp = path;
                        while (parentTmp != null && parentTmp.length() >= "/".length()) {
                            if (parentTmp.indexOf("/") == 0) {
                                ++level;
                            }
                            parentTmp = parentTmp.substring(1);
                        }
                        if (level < 10) {
                            String parent2 = file.getParent();
                            String name3 = file.getName();

                            if (name.contains(".")) {// 隐藏的文件夹
                                if (name3.lastIndexOf(".") == 0 || name3.lastIndexOf(".") ==
                                        name3.length() - 1) {
                                    continue;
                                }
                            }

                            scanFile(f);
                        }

                    } catch (IOException e) {
                        QDLog.exception(e);
                    }
                }
            }
        } else {
            // The extension checks ignore case, so "A.TXT" matches; types 2, 3 and 4 mark txt, umd
            // and epub.
            if (file.getName().toLowerCase().endsWith(".txt")) {// 指定类型
                DecimalFormat df = new DecimalFormat("#0.0");
                FileItem item = new FileItem();
                item.type = 2;
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                // Size in kilobytes with one decimal place; for example, 1536 bytes gives "1.5k"
                // and an empty file gives "0.0k".
                item.size = df.format(file.length() * 1.0 / 1024) + "k";
                // For txt files the location is the containing directory.
                item.location = parentPath(file.getAbsolutePath());

                Message msg = new Message();
                msg.what = 622;
                msg.obj = item;
                handler.sendMessage(msg);
            } else if (file.getName().toLowerCase().endsWith(".umd")) {// 指定类型
                DecimalFormat df = new DecimalFormat("#0.0");
                FileItem item = new FileItem();
                item.type = 3;
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.size = df.format(file.length() * 1.0 / 1024) + "k";
                item.location = file.getAbsolutePath();

                Message msg = new Message();
                msg.what = 622;
                msg.obj = item;
                handler.sendMessage(msg);
            } else if (file.getName().toLowerCase().endsWith(".epub")) {// 指定类型
                DecimalFormat df = new DecimalFormat("#0.0");
                FileItem item = new FileItem();
                item.type = 4;
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.size = df.format(file.length() * 1.0 / 1024) + "k";
                item.location = file.getAbsolutePath();

                Message msg = new Message();
                msg.what = 622;
                msg.obj = item;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Returns everything before the last '/', e.g. "/sdcard/a/b.txt" gives "/sdcard/a". The input
     * must contain '/', as absolute paths do, or substring throws.
     */
    private String parentPath(String absolutePath) {
        return absolutePath.substring(0, absolutePath.lastIndexOf("/"));
    }

    /**
     * Rebuilds the list for one directory. It starts with an up-one-level entry of type 0,
     * followed by visible subdirectories (type 1) and book files (types 2 to 4); names starting
     * with a dot and other extensions are dropped. A null array, as from an unreadable directory,
     * leaves only the up entry and skips the sort.
     */
    private void showFiles(File[] files) {
        fileItems = new ArrayList<>();
        FileItem parentItem = new FileItem();
        parentItem.name = getStringRes(R.string.shangyiceng);
        parentItem.type = 0;
        fileItems.add(parentItem);

        if (files != null) {
            DecimalFormat df = new DecimalFormat("#0.0");
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (file.isDirectory()) {
                    FileItem item = new FileItem();
                    item.type = 1;
                    item.name = file.getName();
                    item.path = file.getAbsolutePath();

                    if (item.name.indexOf(".") == 0) {// 隐藏的文件夹
                        continue;
                    }
                    fileItems.add(item);
                } else {
                    if (file.getName().toLowerCase().endsWith(".txt")) {// 指定类型
                        FileItem item = new FileItem();
                        item.type = 2;
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.size = df.format(file.length() * 1.0 / 1024) + "k";

                        if (item.name.indexOf(".") == 0) {// 隐藏的文件
                            continue;
                        }
                        fileItems.add(item);
                    } else if (file.getName().toLowerCase().endsWith(".umd")) {// 指定类型
                        FileItem item = new FileItem();
                        item.type = 3;
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.size = df.format(file.length() * 1.0 / 1024) + "k";
                        if (item.name.indexOf(".") == 0) {// 隐藏的文件
                            continue;
                        }
                        fileItems.add(item);
                    } else if (file.getName().toLowerCase().endsWith(".epub")) {// 指定类型
                        FileItem item = new FileItem();
                        item.type = 4;
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.size = df.format(file.length() * 1.0 / 1024) + "k";
                        if (item.name.indexOf(".") == 0) {// 隐藏的文件
                            continue;
                        }
                        fileItems.add(item);
                    }
                }
            }

            Collections.sort(fileItems, new FileItemComparator(this));
        }

        // show fileItems
        adapter = new FileBrowserAdapter(this, fileItems, addedPaths);
        adapter.setScanning(false);
        fileList.setAdapter(adapter);

        pathView.setText(getStringRes(R.string.lujing_maohao) + currentDir.getAbsolutePath());
    }

    private void bindListeners() {
        findViewById(R.id.btnBack).setOnClickListener(new FileBackClickListener(this));

        searchBtn.setOnClickListener(new FileSearchClickListener(this));

        fileList.setOnItemClickListener(new FileItemClickListener(this));
    }


    /**
     * Returns false only when QDBookManager throws while adding, and then addedPaths and the
     * button stay unchanged. A path already in addedPaths opens the stored book in
     * QDReaderActivity by its BookId and returns true without adding it again; if no stored book
     * matches, nothing opens. type is only logged.
     */
    protected boolean addLocalBook(String path, TextView addBtn, int type) {
        QDLog.e(path + "-" + type);
        if (addedPaths.contains(path)) {// 已经添加过了
            BookItem addedBook = QDBookManager.getInstance().getLocalBookByPath(path);
            if (addedBook != null) {
                Intent intent = new Intent();
                intent.putExtra("BookId", addedBook.BookId);
                intent.setClass(this, QDReaderActivity.class);
                this.startActivity(intent);
            }
            return true;
        }// end if

        BookItem book = null;
        try {
            book = QDBookManager.getInstance().AddLocalBook(path, 0);
        } catch (Exception e) {
            QDLog.e("add-failed:" + e);
            QDLog.exception(e);
            return false;
        }

        // Recorded before the toast and button change, so a later call with the same path takes
        // the already-added branch.
        addedPaths.add(path);
        QDToast.show(this, getStringRes(R.string.yi_tianjia_bendishujia), true, DensityUtil.getToastOffset(this));

        addBtn.setBackgroundResource(R.drawable.v6_mainred_localfies_disabled);
        addBtn.setTextColor(getResources().getColor(R.color.text_nine_color));
        addBtn.setText(R.string.yijiaru);

        // 更新本地数据
        if (book != null) {
            // The book list is reloaded only when AddLocalBook returned a book; the method returns
            // true either way.
            QDBookManager.getInstance().reloadAllBooks();
        }
        return true;
    }

    private void findViews() {
        pathView = (TextView) findViewById(R.id.filepath);
        fileList = (ListView) findViewById(R.id.localfilelist);
        searchBtn = (Button) findViewById(R.id.btnSearchFiles);
    }

    final boolean navigateToParent() {
        // At the root, getParent is null and false is returned, which lets onKeyDown finish the
        // activity.
        if (currentDir.getParent() != null) {
            currentDir = new File(currentDir.getParent());
            if (currentDir.isDirectory()) {
                File files[] = currentDir.listFiles();
                showFiles(files);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back first stops a running scan, then moves up through directories, and closes the
        // screen only when there is no parent left. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scanning) {
                toggleScan();
            } else {
                if (!navigateToParent()) {
                    finish();
                }
            }

        } else {
            result = false;
        }
        return result;
    }

    private String getStringRes(int resId) {
        return getResources().getString(resId);
    }

}
