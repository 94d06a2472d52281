package cn.xs8.app.utils;

/**
 * 图片处理的工具
 *
 */
public class ImageHandleUtil {

}
