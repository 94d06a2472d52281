/*
 * A process-wide singleton that loads backup host lists from the local URL config file and answers
 * lookups by hostname. init reads the file and parses it in three JSON steps (response wrapper,
 * Hosts object, list of BackUpUrl), storing the list in a shared field. getBackUrls reads that
 * field, so it returns null until init has succeeded. Read or parse failures keep whatever list
 * was there before.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.content.JsonData;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.reader.content.BackUpUrl;
import cn.xs8.app.reader.content.Hosts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 备用域名管理工具类
 */
public class BackUpUrlManager {
    /**
     * Stays null until init parses a response with error code 0; getBackUrls reads it without
     * taking the lock.
     */
    List<BackUpUrl> backUpUrls = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static BackUpUrlManager instance;

    protected BackUpUrlManager() {
    }

    public static BackUpUrlManager getInstance() {
        if (instance == null) {
            synchronized (BackUpUrlManager.class) {
                // Checked again inside the lock so two threads passing the first check cannot both
                // construct an instance.
                if (instance == null) {
                    instance = new BackUpUrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地域名配置文件中读取备用域名列表
     */
    public synchronized void init() {

        try {
            File file = new File(AppConfig.getUrlFile());
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                byte[] b;
                try {
                    // The buffer is sized to what the stream reports as available and is filled by
                    // a single read call.
                    b = new byte[in.available()];
                    in.read(b);
                } finally {
                    // Closing in finally releases the file even when read throws.
                    in.close();
                }
                String urlstr = new String(b, "utf-8");
                if (urlstr != null) {
                    JsonData.Response _rsp = FastJsonHelper.getObject(urlstr, JsonData.Response.class);
                    // Any other error code leaves backUpUrls unchanged; the response field is JSON
                    // text parsed again into Hosts, whose host list is itself parsed as a JSON
                    // list.
                    if (_rsp != null && _rsp.getErr_code() == 0) {
                        Hosts hosts = FastJsonHelper.getObject(_rsp.getResponse(), Hosts.class);
                        String host_url = hosts.getHost_list();
                        backUpUrls = FastJsonHelper.getListObject(host_url, BackUpUrl.class);
                    }
                }
            } 
        } catch (FileNotFoundException e) {
            // I/O failures are only printed, so init returns normally and the previous list stays
            // in place.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据指定域名获得对应备用域名列表
     * 
     * @param key 域名名称
     * @return
     */
    public String[] getBackUrls(String key) {
        
        String[] hotlist = null;
        if (backUpUrls != null) {// 未初始化或解析失败时为空
            for (int i = 0; i < backUpUrls.size(); i++) {
                BackUpUrl url = backUpUrls.get(i);
                // The first entry whose hostname equals key wins; key must not be null once the
                // list is loaded.
                if (key.equals(url.getHostname())) {
                    // Example: a host value of "[a.example, b.example]" loses its brackets and is
                    // trimmed as a whole, then splits into "a.example" and " b.example", the
                    // second keeping its leading space.
                    hotlist = url.getHost().replace("[", "").replace("]", "").toString().trim().split(",");
                    break;
                }
            }
            // Null here means the list is loaded but no entry matched the key.
            return hotlist;
        }
        return null;
    }

}
