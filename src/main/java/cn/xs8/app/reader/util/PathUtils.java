/*
 * Builds local file paths by plain string concatenation onto AppConfig.getDownloadAt(). No
 * separator is added after that root, so its value must end with one.
 */
package cn.xs8.app.reader.util;

import cn.xs8.app.global.AppConfig;

/**
 * 文件路径管理工具
 */
public class PathUtils {

	 /** 获得书籍章节列表本地地址 **/
	public static final String getBookCataloguePath(String bid){
		// Each book gets its own folder named by bid, holding the catalogue file under the name
		// from AppConfig.
		return AppConfig.getDownloadAt()+bid+"/"+AppConfig.getCatalogueName();
	}
	
	/** 获得非VIP章节的本地地址(如，广告文，说明文章等章节列表中不存在的章节) **/
    @Deprecated
    public static final String getNoVipChapterPath(String bid){
        return AppConfig.getDownloadAt()+bid+"/"+bid+".txt";
    }
    
    /** 获得单一章节的本地地址 **/
    public static final String getSingleChapterPath(String bid , int tid){
        // Example: bid "100", tid 5 gives root + "100/5.txt", the same path
        // getVipChapterPath("100", "5") returns.
        return AppConfig.getDownloadAt()+bid+"/"+String.valueOf(tid)+".txt";
    }
    
    /** 获得VIP章节的本地地址**/
    public static final String getVipChapterPath(String bid,String tid){
        return AppConfig.getDownloadAt()+bid+"/"+tid+".txt";
    }
    /** 获得章节目录地址**/
    public static final String getChapterPath(String bid){
        return AppConfig.getDownloadAt()+bid+"/";
    }
 
    /** 获得下载目录地址**/
    public static final String getDownloadPath(){
        return AppConfig.getDownloadAt();
    }
    /**
     * 获取短信价格数据下载目录
     * @return
     */
    public static final String getSmsPirceDir(){
        // The price file from getSmsPircePath sits inside this folder, so the folder must exist
        // before writing it.
        return AppConfig.getDownloadAt() + "pirces/";
    }
    
    /**
     * 获取短信价格数据 --》该渠道
     * @return
     */
    public static final String getSmsPircePath(){
        return getSmsPirceDir() + "prices.data";
    }
    /**
     * 获取短信价格数据 --》assets文件夹 -》默认其它渠道
     * @return
     */
    public static final String getSmsPirceLocalPath(){
        // A fixed relative path, not under the download root.
        return "assets/comment/local_pirce";
    }
 
	
}
