/*
 * Serves font bytes to Flutter over a binary message channel. Each message is a UTF-8 JSON object
 * naming a font family, which is passed to a host-supplied handler whose callback replies with the
 * font's bytes. The handler is static, so one host setting covers every engine this plugin is
 * attached to, and it can be set before or after attachment.
 */
package com.ixlefen.native_font_adapter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryCodec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeFontAdapterPlugin implements FlutterPlugin, BasicMessageChannel.MessageHandler<ByteBuffer> {
  private BasicMessageChannel<ByteBuffer> basicMessageChannel;
  /**
   * Static and read when each message arrives, so setting it later affects every following
   * request.
   */
  private static FontByteBufferHandler fontByteBufferHandler;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    basicMessageChannel = new BasicMessageChannel<ByteBuffer>(flutterPluginBinding.getBinaryMessenger(), "com.ixlefen.native_font_adapter", BinaryCodec.INSTANCE);
    basicMessageChannel.setMessageHandler(this);
  }

  /**
   * @param fontByteBufferHandler 传入字节码数据回调函数
   */
  public static void setFontByteBufferHandler(FontByteBufferHandler fontByteBufferHandler) {
    NativeFontAdapterPlugin.fontByteBufferHandler = fontByteBufferHandler;
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
    basicMessageChannel.setMessageHandler(null);
  }

  @Override
  public void onMessage(ByteBuffer message, BasicMessageChannel.Reply<ByteBuffer> reply) {
    try {
      // Decodes the whole buffer as UTF-8 text, e.g. {"familyName":"Roboto"}; malformed JSON or a
      // missing "familyName" key is only logged and gets no reply.
      JSONObject jsonObject = new JSONObject(Charset.forName("utf-8").decode(message).toString());
      fontPathHandler(jsonObject, reply);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void fontPathHandler(JSONObject jsonObject, final BasicMessageChannel.Reply<ByteBuffer> reply) throws JSONException {
    String fontFamily = (String) jsonObject.get("familyName");
    // Copied into a local so the null check and the call use the same handler even if another
    // thread replaces it.
    FontByteBufferHandler handler = NativeFontAdapterPlugin.fontByteBufferHandler;
    // With no handler set, the reply is never sent.
    if (handler != null) {
      handler.getFontByteBuffer(fontFamily, new FontCallBack() {
        @Override
        public void onFontLoadCompleted(ByteBuffer fontByteBuffer) {
          // Runs on whatever thread the host completes loading on.
          reply.reply(fontByteBuffer);
        }
      });
    }
  }



  public interface FontCallBack {
    /**
     * 外部字节码加载完成后向flutter发送数据回调
     */
    void onFontLoadCompleted(ByteBuffer fontByteBuffer);
  }

  public interface FontByteBufferHandler {
    /**
     * 宿主根据字体名加载字体字节码的回调
     *
     * @param fontName         字形名
     * @param fontLoadComplete 外部回调
     */
    void getFontByteBuffer(String fontName, FontCallBack fontLoadComplete);
  }

}
