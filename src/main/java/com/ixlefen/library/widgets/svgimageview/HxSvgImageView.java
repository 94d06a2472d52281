/*
 * Displays an SVG in an ImageView by parsing it with AndroidSVG and showing the result as a
 * PictureDrawable. init reads optional skin colour attributes and formats each as a "#RRGGBB"
 * string. It then takes the svg attribute in order: a resource reference is loaded in the
 * background; with a colour set, the text is an asset path that is recoloured; otherwise it is
 * tried as a URI, then as an asset, then as raw SVG markup. Every loader stores the result in the
 * shared svg field and calls doRender, which draws it with the shared renderOptions.
 */
package com.ixlefen.library.widgets.svgimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ixlefen.library.widgets.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class HxSvgImageView extends ImageView implements SkinCompatSupportable {

  private static final String TAG = "HxSvgImageView";

  /**
   * Looked up once per class load; it stays null when the method does not exist, and
   * setSoftwareLayerType then does nothing.
   */
  private static Method setLayerTypeMethod;

  static {
    try {
      setLayerTypeMethod = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
    } catch (NoSuchMethodException e) {
      //
    }
  }

  /**
   * getResourceId returns this default when an attribute is absent, so 0 means "no colour given".
   */
  private final int INVALID_ID = 0;

  private final String STOP = "stop";

  private final String STOP_COLOR = "stop-color";

  private final String PATH = "path";

  private final String RECT = "rect";

  private final String FILL = "fill";

  private SVG svg = null;

  private RenderOptions renderOptions = new RenderOptions();

  private int gradient_color_id1;

  private int gradient_color_id2;

  private String gradient_color_1 = "";

  private String gradient_color_2 = "";

  private int single_ColorId;

  private String single_color = "";

  private String url;

  public HxSvgImageView(Context context) {
    super(context);
  }

  public HxSvgImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    init(attrs, 0);
  }

  public HxSvgImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  protected void init(AttributeSet attrs, int defStyle) {

    if (isInEditMode()) {
      return;
    }

    TypedArray custom = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.HxSvgImageView, defStyle, 0);

    try {

      gradient_color_id1 = custom.getResourceId(R.styleable.HxSvgImageView_gradient_color_1, INVALID_ID);

      gradient_color_id2 = custom.getResourceId(R.styleable.HxSvgImageView_gradient_color_2, INVALID_ID);

      if (gradient_color_id1 != INVALID_ID) {
        // The mask drops alpha, so a skin colour of 0x80336699 becomes "#336699" and transparency
        // is lost in the SVG fill.
        gradient_color_1 = String.format("#%06X", 0xFFFFFF & SkinCompatResources.getColor(getContext(), gradient_color_id1));
      }

      if (gradient_color_id2 != INVALID_ID) {
        gradient_color_2 = String.format("#%06X", 0xFFFFFF & SkinCompatResources.getColor(getContext(), gradient_color_id2));
      }

      single_ColorId = custom.getResourceId(R.styleable.HxSvgImageView_single_color, INVALID_ID);

      if (single_ColorId != INVALID_ID) {
        single_color = String.format("#%06X", 0xFFFFFF & SkinCompatResources.getColor(getContext(), single_ColorId));
      }

      // Called while the first TypedArray is still open, so subclasses can read extra
      // HxSvgImageView attributes before it is recycled.
      parseAnimation(custom);
    } catch (Exception e) {
      Log.i(TAG, e.getMessage());
    } finally {
      custom.recycle();
    }

    custom = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SVGImageView, defStyle, 0);

    try {

      String css = custom.getString(R.styleable.SVGImageView_css);
      if (css != null) {
        renderOptions.css(css);
      }

      // A real resource reference wins: it is loaded asynchronously and nothing else in init runs,
      // so colour attributes are ignored for it.
      int resourceId = custom.getResourceId(R.styleable.SVGImageView_svg, -1);
      if (resourceId != -1) {
        setImageResource(resourceId);
        return;
      }

      // Kept in a field because setSingleColor and setGradientColor reopen this asset later.
      url = custom.getString(R.styleable.SVGImageView_svg);

      if (url == null) {
        return;
      }

      // 放在 setImageURI 之前
      if (!TextUtils.isEmpty(gradient_color_1) || !TextUtils.isEmpty(gradient_color_2) || !TextUtils.isEmpty(single_color)) {
        // Once any colour is given, the svg text is used only as an asset path; the URI and
        // raw-string fallbacks are never tried. setGradientColor returns early when a
        // single-colour attribute was set, so the single colour wins.
        setSingleColor(single_color);
        setGradientColor(gradient_color_1, gradient_color_2);
        return;
      }

      // This counts as success as soon as the stream opens; a parse failure happens later on the
      // background task and is only logged.
      if (internalSetImageURI(Uri.parse(url))) {
        return;
      }

      if (internalSetImageAsset(url)) {
        return;
      }
      // Last resort: the attribute text itself is parsed as SVG markup.
      setFromString(url);

    } catch (Exception e) {
      Log.i(TAG, e.getMessage());
    } finally {
      custom.recycle();
    }
  }

  @Override
  public void applySkin() {

  }

  protected void parseAnimation(TypedArray typedArray) {

  }

  /**
   * 改变单色的颜色
   */
  public void setSingleColor(String color) {

    if (TextUtils.isEmpty(color)) {
      return;
    }

    // The asset at url is read, and only init assigns url, so without an svg attribute there is
    // nothing to reopen. Gradient stop elements are left untouched.
    try {
      //这里修改文件属性值,然后回执到里面去显示

      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
      Document document = db.parse(getContext().getAssets().open(url));
      NodeList nodeList = document.getElementsByTagName(PATH);

      if (nodeList == null) {
        return;
      }

      for (int i = 0; i < nodeList.getLength(); i++) {

        Element element = (Element) nodeList.item(i);
        // Every path gets the new fill, overriding any per-path colour in the asset.
        element.setAttribute(FILL, color);
      }

      NodeList nodeListRect = document.getElementsByTagName(RECT);

      if (nodeListRect != null && nodeListRect.getLength() > 0) {
        for (int i = 0; i < nodeListRect.getLength(); i++) {

          Element element = (Element) nodeListRect.item(i);
          element.setAttribute(FILL, color);
        }
      }

      Source source = new DOMSource(document);
      StringWriter stringWriter = new StringWriter();
      Result result = new StreamResult(stringWriter);

      //生成xml文件
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // The default Transformer writes the edited DOM back out as text. setFromString then parses
      // and renders it on the calling thread, unlike the background loaders.
      transformer.transform(source, result);

      //显示修改后的 SVG
      setFromString(stringWriter.getBuffer().toString());

    } catch (Exception e) {
      Log.i(TAG, e.getMessage());
    }

  }

  /**
   * Same recolouring as setSingleColor, but reads the given asset instead of url, so it works
   * without the svg attribute.
   */
  public void setAssetSingleColor(String assetPath, String color) {

    if (TextUtils.isEmpty(color)) {
      return;
    }

    try {
      //这里修改文件属性值,然后回执到里面去显示

      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
      Document document = db.parse(getContext().getAssets().open(assetPath));
      NodeList nodeList = document.getElementsByTagName(PATH);

      if (nodeList == null) {
        return;
      }

      for (int i = 0; i < nodeList.getLength(); i++) {

        Element element = (Element) nodeList.item(i);
        element.setAttribute(FILL, color);
      }

      NodeList nodeListRect = document.getElementsByTagName(RECT);

      if (nodeListRect != null && nodeListRect.getLength() > 0) {
        for (int i = 0; i < nodeListRect.getLength(); i++) {

          Element element = (Element) nodeListRect.item(i);
          element.setAttribute(FILL, color);
        }
      }

      Source source = new DOMSource(document);
      StringWriter stringWriter = new StringWriter();
      Result result = new StreamResult(stringWriter);

      //生成xml文件
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform(source, result);

      //显示修改后的 SVG
      setFromString(stringWriter.getBuffer().toString());

    } catch (Exception e) {
      Log.i(TAG, e.getMessage());
    }

  }

  /**
   * 渐变色
   */
  public void setGradientColor(String... gradient_color) {

    if (gradient_color == null || gradient_color.length == 0) {
      return;
    }

    // This checks the attribute's resource id, not single_color, so a single colour set later
    // through setSingleColor does not block gradients.
    if (single_ColorId != INVALID_ID) {
      Log.d(TAG, "single_color is priotity than gradient_color");
      return;
    }

    try {
      //这里修改文件属性值,然后回执到里面去显示

      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = documentBuilderFactory.newDocumentBuilder();
      Document document = db.parse(getContext().getAssets().open(url));

      // Colours map by index to stop elements in document order. With ("#FF0000", "") and three
      // stops, only the first stop changes. Empty entries and colours beyond the last stop are
      // skipped.
      for (int i = 0; i < gradient_color.length; i++) {

        Element element = (Element) document.getElementsByTagName(STOP).item(i);

        if (TextUtils.isEmpty(gradient_color[i]) || element == null) {
          continue;
        }

        element.setAttribute(STOP_COLOR, gradient_color[i]);
      }

      Source source = new DOMSource(document);
      StringWriter stringWriter = new StringWriter();
      Result result = new StreamResult(stringWriter);

      //生成xml文件
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform(source, result);

      //显示修改后的 SVG
      setFromString(stringWriter.getBuffer().toString());

    } catch (Exception e) {
      Log.i(TAG, e.getMessage());
    }
  }

  /**
   * Set the data object to be drawn on this ImageView.
   *
   * @param svg the SVG to be rendered
   */
  public void setSVG(SVG svg) {
    if (svg == null) {
      // The async loaders may still store null in svg after a parse error; doRender tolerates
      // that.
      throw new IllegalArgumentException("Null value passed to setSVG()");
    }
    this.svg = svg;
    doRender();
  }

  /**
   * Set the data object to be drawn on this ImageView, together with CSS rules for rendering.
   *
   * @param svg the SVG to be rendered
   * @param css CSS rules string
   */
  public void setSVG(SVG svg, String css) {
    if (svg == null) {
      throw new IllegalArgumentException("Null value passed to setSVG()");
    }
    this.svg = svg;
    // The CSS stays in renderOptions, so it also applies to every later render.
    renderOptions.css(css);
    doRender();
  }

  /**
   * Set the renderer to use a custom Cascading Stylesheet (CSS).
   *
   * @param css CSS rules string.
   */
  public void setCSS(String css) {
    renderOptions.css(css);
    doRender();
  }

  @Override
  public void setImageResource(int resourceId) {
    // Load the resource in the background
    new LoadResourceTask(getContext(), resourceId).execute();
  }

  @Override
  public void setImageURI(Uri uri) {
    if (!internalSetImageURI(uri)) {
      Log.e("SVGImageView", "File not found: " + uri);
    }
  }

  public void setImageAsset(String assetPath) {
    if (!internalSetImageAsset(assetPath)) {
      Log.e("SVGImageView", "File not found: " + assetPath);
    }
  }

  private boolean internalSetImageURI(Uri uri) {
    try {
      // A missing target throws FileNotFoundException and returns false; once opened, the stream
      // belongs to LoadURITask, which closes it.
      InputStream istream = getContext().getContentResolver().openInputStream(uri);
      new LoadURITask().execute(istream);
      return true;
    } catch (FileNotFoundException e) {
      return false;
    }
  }

  private boolean internalSetImageAsset(String assetPath) {
    try {
      InputStream istream = getContext().getAssets().open(assetPath);
      new LoadURITask().execute(istream);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  // Loads an SVG from an InputStream in the background
  private class LoadURITask extends AsyncTask<InputStream, Integer, SVG> {

    @Override
    protected SVG doInBackground(InputStream... streams) {
      try {
        return SVG.getFromInputStream(streams[0]);
      } catch (SVGParseException e) {

        Log.e("SVGImageView", "Parse error loading URI: " + e.getMessage());
        return null;
      } finally {
        try {
          // Closing in finally releases the stream whether parsing succeeded or failed.
          streams[0].close();
        } catch (IOException e) {
          //
        }
      }
    }

    @Override
    protected void onPostExecute(SVG result) {
      // Runs on the UI thread. A null result clears svg, but doRender then returns early, so the
      // previous drawable stays visible.
      svg = result;
      doRender();
    }
  }

  // Loads an SVG from a resource in the background
  private class LoadResourceTask extends AsyncTask<Integer, Integer, SVG> {

    private Context context;
    private int resourceId;

    LoadResourceTask(Context context, int resourceId) {
      this.context = context;
      this.resourceId = resourceId;
    }

    @Override
    protected SVG doInBackground(Integer... v) {
      try {
        return SVG.getFromResource(context, resourceId);
      } catch (SVGParseException e) {

        Log.e("SVGImageView", String.format("Error loading resource 0x%x: %s", resourceId, e.getMessage()));
        return null;
      }
    }

    @Override
    protected void onPostExecute(SVG result) {
      svg = result;
      doRender();
    }
  }


  /*
  *
  * Private API
  */
  private void setFromString(String svgString) {
    try {
      svg = SVG.getFromString(svgString);
      doRender();
    } catch (SVGParseException e) {
      // The message contains the whole string, which may be full SVG markup rather than a path.
      Log.e("SVGImageView", "Could not find SVG at: " + svgString);
    }
  }

  // Set the software layer type through reflection, if the method is available
  private void setSoftwareLayerType() {
    if (setLayerTypeMethod == null)
    {
      return;
    }
    try {
      // The constant is static, so getInt ignores the throwaway View passed to it.
      int layerType = View.class.getField("LAYER_TYPE_SOFTWARE").getInt(new View(getContext()));
      setLayerTypeMethod.invoke(this, layerType, null);
    } catch (Exception e) {
      Log.w("SVGImageView", "Unexpected failure calling setLayerType", e);
    }
  }

  private void doRender() {

    if (svg == null) {
      return;
    }

    // Rendered with the current renderOptions, so CSS set earlier applies; the software layer is
    // set before the drawable is installed.
    Picture picture = svg.renderToPicture(renderOptions);

    setSoftwareLayerType();

    PictureDrawable pictureDrawable = new PictureDrawable(picture);
    setImageDrawable(pictureDrawable);
  }

}
