package cn.xs8.app.content;

// 闪屏广告
public class SplashAdvertisement {
}
