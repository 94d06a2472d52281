/*
 * Lays out one EPUB page in the engine's own reader model. formatPage reads the page's paint state
 * and either breaks lines forward from a known start cursor, or first measures backward from a
 * known end cursor with findStart and then breaks forward from the start it found. breakLine walks
 * paragraphs and calls processTextLine once per line until the page height runs out.
 * processTextLine measures a single line, picks its break point (including ASCII word and
 * punctuation rules), tracks CSS and image floats, and grows the page's style node tree.
 * prepareTextLine then turns each line into positioned element areas and records paint rectangles
 * on decorated styles. Float state lives in instance fields and carries from one line to the next,
 * so lines must be processed in order, and setRenderOption must be called before any formatting
 * because every measurement goes through the render kit.
 */
package format.epub.view;

import android.graphics.RectF;

import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.kernel.QTextPosition;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;
import com.jaltelio.QDReader.framework.epubengine.utils.LineBreakerUtil;

import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.text.model.ZLTextStyleEntry;
import format.epub.common.text.model.entry.ZLTextCSSStyleEntry;
import format.epub.common.utils.Utility;
import format.epub.paint.ZLPaintContext;
import format.epub.view.style.ZLTextDecoratedStyle;
import format.epub.view.style.ZLTextExplicitlyDecoratedStyle;
import format.epub.view.style.ZLTextNGStyle;
import format.epub.view.style.ZLTextNGStyleDescription;
import format.epub.view.style.ZLTextStyleCollection;

import java.util.List;

public class QEPubFormatter {

	/**
	 * Horizontal space taken by the current float block, computed when its last line is settled
	 * (for float kind 1: block width plus the float right indent). It is reset to 0 when the float
	 * ends, is broken, or turns out to be an empty image float.
	 */
	private float mLineFloatOffSet;
	/**
	 * Float kind of the most recent floating CSS entry or paragraph-leading image; 0 means no
	 * float is active. While it is non-zero, lines are measured as part of the floating block
	 * rather than beside it.
	 */
	private byte mLineFloatStyle;
	/**
	 * Text style captured at a line's first element, or where a new float starts. Its self width
	 * and float indents size mLineFloatOffSet when a float line is closed.
	 */
	private ZLTextStyle preFloatStyle;
	/**
	 * Set when a float's offset exceeds 80% of the full width. In that case breakLine stops
	 * reserving side space for the float and charges the float's height directly against the page.
	 */
	private boolean floatInvalid;
	private int viewMode;
	/**
	 * Page currently being formatted. processTextLine uses it to flag the page as filled when it
	 * meets a full-screen image.
	 */
	private QEPubPage mBuildPage;

	@SuppressWarnings("unchecked")
	public void formatPage(QEPubPage buildPage) {
		mBuildPage = buildPage;
		float paintW = getTextRectWidth();
		float paintH = getTextRectHeight();
		// A change in the text-area size makes the old layout unusable. The lines are dropped and
		// only one known cursor is kept: the start cursor wins, giving state 2, otherwise the end
		// cursor gives state 3. A page in state 0 keeps nothing.
		if (paintW != buildPage.getOldWidth()
				|| paintH != buildPage.getOldHeight()) {
			buildPage.setOldWidth(paintW);
			buildPage.setOldHeight(paintH);
			if (buildPage.getPaintState() != 0) {

				List<ZLTextLineInfo> lineInfos = buildPage.getLineInfos();
				lineInfos.clear();
				if (!buildPage.getStartCursor().isNull()) {
					buildPage.getEndCursor().reset();
					buildPage.setPaintState(2);
				} else if (!buildPage.getEndCursor().isNull()) {
					buildPage.getStartCursor().reset();
					buildPage.setPaintState(3);
				}
			}
		}
		// 0: 无内容, 1: 已排版, 2: 起点已知, 3: 终点已知
		int paintState = buildPage.getPaintState();
		if (paintState == 0 || paintState == 1) {
			return;
		}
		// Cleared before layout because processTextLine sets it again whenever a full-screen image
		// appears on this page.
		buildPage.setFillScreen(false);
		switch (paintState) {
		case 2: {
			breakLine(buildPage, buildPage.getStartCursor(),
					buildPage.getEndCursor());
			break;
		}
		case 3: {
			// When only the end is known, findStart measures back by paintH in height mode to find
			// where a page ending at that cursor must begin. breakLine then rebuilds forward from
			// there, so the lines come out the same as in forward paging.
			QRTextWordCursor cursor = findStart(
					buildPage.getEndCursor(), 0, paintH);
			// A start found exactly at the end of a paragraph is moved into the next paragraph, so
			// the page does not open with an empty tail line.
			if (cursor.isEndOfParagraph()) {
				cursor.nextParagraph();
			}
			buildPage.getStartCursor().setCursor(cursor);
			breakLine(buildPage, buildPage.getStartCursor(),
					buildPage.getEndCursor());
			break;
		}
		}
		List<ZLTextLineInfo> lineInfos = buildPage.getLineInfos();
		final int nLines = lineInfos.size();
		// True for the first line and after every line that ends a paragraph. This makes sure the
		// start style of each paragraph's first line is registered through addStyle.
		boolean flag = true;
		float y;
		float floatbottom;
		y = floatbottom = 0;
		for (int i = 0; i < nLines; ++i) {
			ZLTextLineInfo lineInfo = lineInfos.get(i);

			List<QRTextElementArea> lineArea = lineInfo.getElementAreaList();
			if (flag) {
				addStyle(buildPage, lineInfo.StartStyle);
			}
			// prepareTextLine appends to this list, so areas from an earlier layout pass are
			// removed first.
			lineArea.clear();
			// Remembers the bottom edge of the latest float line. Later lines with clear set are
			// pushed down to it.
			if (lineInfo.PicFloatStyle != 0) {
				floatbottom = y + lineInfo.Height + lineInfo.VSpaceAfter;
			}
			if (lineInfo.IsVisible) {
				// A line flowing beside a float starts at the float's top, not below it. So y is
				// moved back over every directly preceding line that is a float line or invisible.
				// Example: float lines of heights 100 and 20 with no space after lower y by 120.
				if (lineInfo.AreaFloatStyle != 0) // 可能跳过了中间有float的节点
				{
					for (int pre = i - 1; pre >= 0; --pre) {
						ZLTextLineInfo preLine = lineInfos.get(pre);

						if (preLine.IsVisible && preLine.PicFloatStyle == 0)
							break;

						y -= preLine.Height + preLine.VSpaceAfter;
					}
				}
			}
			// A clearing line that is not itself a float drops below the float. Example: with y 80
			// and floatbottom 130, the line is placed at 130.
			if (lineInfo.ClearFloat != 0
					&& lineInfo.PicFloatStyle == 0) {
				if (floatbottom > y) {
					y = floatbottom;
				}
			}
			prepareTextLine(buildPage, lineInfo, y, lineArea);
			// Line heights already include their space before (processTextLine adds it), so only
			// the space after needs adding here.
			y += lineInfo.Height + lineInfo.VSpaceAfter;
			flag = lineInfo.isEndOfParagraph();
		}
		// Once every line has areas, the page's nodes are built. State 1 then makes later calls
		// return early until the text area size changes.
		buildPage.buildNode();
		buildPage.setPaintState(1);
	}

	/**
	 * Fills buildPage's line list starting at start and leaves end just past the last accepted
	 * line. paintY counts the remaining height. floatOffset and floatH carry the side space and
	 * the uncovered height of a float from one line to the next. Lines are produced paragraph by
	 * paragraph in the outer loop.
	 */
	private void breakLine(QEPubPage buildPage, QRTextWordCursor start,
			QRTextWordCursor end) {

		// end begins at start and moves forward after each accepted line, so on return it marks
		// the first position that did not fit on the page.
		end.setCursor(start);
		float paintY = getTextRectHeight();

		List<ZLTextLineInfo> lineInfos = buildPage.getLineInfos();
		lineInfos.clear();
		ZLTextLineInfo preLineInfo = null;
		byte preFloatByte = 0;
		// floatOffset is the width passed to processTextLine for lines beside a float. floatH is
		// the part of the float's height that text lines have not covered yet.
		float floatOffset = 0;
		float floatH = 0;
		int lineCount = 0;

		while (true) {
			// The text style is rebuilt for each paragraph. Elements before the cursor are
			// replayed below so that a page starting mid-paragraph opens with the right styles and
			// style nodes.
			mRenderKit.resetTextStyle();
			ZLTextParagraphCursor paragraphCursor = end.getParagraphCursor();
			int endElementIndex = end.getElementIndex();
			ZLTextStyle styleElementTextStyle = (ZLTextStyle) mRenderKit
					.getTextStyle();

			// 处理ZLTextStyleElement
			for (int elementIndex = 0; elementIndex < endElementIndex; ++elementIndex) {
				// Replays the elements before the cursor into buildPage.styleNodeStack, opening
				// and closing style nodes the same way processTextLine does during layout.
				QRTextElement element = paragraphCursor.getElement(elementIndex);
				// A real close pops one style level and closes the innermost open node. The stack
				// is scanned from the top, and each entry is followed along its mRightNode chain
				// to its last sibling, which is the one that can still be open.
				if (element == QRTextElement.StyleRealClose) {
					styleElementTextStyle = styleElementTextStyle.Parent;

					for (int i = buildPage.styleNodeStack.size() - 1; i >= 0; --i) {
						ZLStyleNode rightNode = buildPage.styleNodeStack.get(i);
						while (rightNode.mRightNode != null)
							rightNode = rightNode.mRightNode;

						if (!rightNode.isClose()) {
							rightNode.close();
							rightNode.EndCursor.setCursor(paragraphCursor);
							rightNode.EndCursor.moveTo(elementIndex, 0);
							break;
						}
					}

					continue;
				}

				if (element instanceof ZLTextStyleElement) {
					ZLTextStyleElement styleElement = (ZLTextStyleElement) element;

					// Each CSS entry builds a decorated style whose CSS edges come from the
					// context padding plus the style's margin and padding. Example: padding left
					// 20 and left margin+padding 10 give CSSLeft 30; full width 600, padding right
					// 20 and right margin+padding 10 give CSSRight 570.
					if (styleElement.Entry instanceof ZLTextCSSStyleEntry) {
						ZLStyleNode zlStyleNode = new ZLStyleNode();
						zlStyleNode.StartCursor.setCursor(paragraphCursor);
						zlStyleNode.StartCursor.moveTo(elementIndex, 0);

						ZLTextStyleEntry entry = ((ZLTextStyleElement) element).Entry;
						styleElementTextStyle = new ZLTextExplicitlyDecoratedStyle(
								styleElementTextStyle, entry);
						((ZLTextExplicitlyDecoratedStyle) styleElementTextStyle)
								.initMetricsCache(metrics());
						styleElementTextStyle.setCSSLeft(mRenderKit.getContext()
								.getPaddingLeft()
								+ styleElementTextStyle
										.getLeftMarginAndPadding(metrics()));
						styleElementTextStyle.setCSSRight(mRenderKit.getContext()
								.getFullWidth()
								- mRenderKit.getContext().getPaddingRight()
								- styleElementTextStyle
										.getRightMarginAndPadding(metrics()));
						zlStyleNode.mTextStyle = styleElementTextStyle;
						zlStyleNode.mStyleEntry = entry;
						// The node is placed by Depth, scanning from the top of the stack. At
						// equal depth, an open last sibling just takes the new style, while a
						// closed one gets the node chained as its right sibling. A greater depth
						// inserts the node above that entry as a child of its last open sibling.
						// Shallower entries are skipped, and if no entry matches, the node is not
						// added.
						int stackSize = buildPage.styleNodeStack.size();
						if (stackSize != 0) {
							boolean stop = false;
							for (int i = stackSize - 1; i >= 0; --i) {
								ZLStyleNode rightNode = buildPage.styleNodeStack
										.get(i);
								if (entry.Depth == rightNode.getStyleEntry().Depth) {
									while (rightNode.mRightNode != null)
										rightNode = rightNode.mRightNode;
									if (!rightNode.isClose()) {
										rightNode.mTextStyle = styleElementTextStyle;
										rightNode.mStyleEntry = entry;
									} else {
										ZLStyleNode leftNode = rightNode.mParentNode;
										rightNode.mRightNode = zlStyleNode;
										zlStyleNode.mLeftNode = rightNode;

										if (leftNode != null && i > 0) {
											rightNode = buildPage.styleNodeStack
													.get(i - 1);
											while (rightNode.mRightNode != null)
												rightNode = rightNode.mRightNode;

											if (rightNode != null
													&& !rightNode.isClose()) {
												zlStyleNode.mParentNode = rightNode;
											}
										}
									}
									// e.g.: <p><em><em>some text</em></em></p>
									stop = true;
								} else if (entry.Depth > rightNode
										.getStyleEntry().Depth) {
									while (rightNode.mRightNode != null)
										rightNode = rightNode.mRightNode;
									if (rightNode != null && !rightNode.isClose()) {
										zlStyleNode.mParentNode = rightNode;
									}

									buildPage.styleNodeStack.add(i + 1,
											zlStyleNode);
									stop = true;
								}

								if (stop) {
									break;
								}
							}

						} else {
							buildPage.styleNodeStack.add(zlStyleNode);
						}

						continue;
					}
				}

				// A control start pushes the collection's description style for its Kind, with any
				// hyperlink attached, after resetting that description's font family to the base
				// default. A control end pops one level.
				if (element instanceof ZLTextControlElement) {
					ZLTextControlElement styleElement = (ZLTextControlElement) element;
					ZLTextHyperlink hyperlink = null;
					if (styleElement.IsStart) {
						ZLTextNGStyleDescription description = ZLTextStyleCollection
								.getInstance().getDescription(styleElement.Kind);

						if (description != null)
						description.FontFamilyOption.setValue(ZLTextStyleCollection
								.getInstance().getBaseStyle().FontFamilyOption
								.getDefaultValue());

						if (styleElement instanceof ZLTextHyperlinkControlElement) {
							hyperlink = ((ZLTextHyperlinkControlElement) styleElement).Hyperlink;
						}

						styleElementTextStyle = description != null ? new ZLTextNGStyle(
								styleElementTextStyle, description, hyperlink)
								: styleElementTextStyle;
					} else {
						styleElementTextStyle = styleElementTextStyle.Parent;
					}

				}
			}

			ZLTextLineInfo prevInfo = preLineInfo;
			// The render kit's own style is brought up to the cursor in one call, independent of
			// the local replay above.
			mRenderKit.applyStyleChanges(paragraphCursor, 0, endElementIndex);
			// Restores float state for a page that opens inside a floating block: the last CSS
			// entry before the cursor with a non-zero float kind that differs from the current one
			// becomes mLineFloatStyle.
			for (int i = 0; i < endElementIndex; i++) {
				if (paragraphCursor.getElement(i) instanceof ZLTextStyleElement) {
					ZLTextStyleElement styleElement = (ZLTextStyleElement) paragraphCursor
							.getElement(i);
					if (styleElement.Entry instanceof ZLTextCSSStyleEntry) {
						ZLTextStyleEntry enty = styleElement.Entry;
						// 找到了最新的一个float属性。
						if (enty.getFloat() != 0
								&& (enty.getFloat() != mLineFloatStyle)) {
							mLineFloatStyle = enty.getFloat();
						}

					}
				}
			}

			mRenderKit.getWordH();

			// This seed line is never added to the page. Its end indices are read as the starting
			// position of the first real line in the loop below.
			preLineInfo = new ZLTextLineInfo(paragraphCursor, endElementIndex,
					end.getCharIndex(), (ZLTextStyle) mRenderKit.getTextStyle());
			int len = preLineInfo.ParagraphCursorLength;

			// One pass per line until the line end reaches the paragraph length.
			while (preLineInfo.EndElementIndex != len) {
				boolean isStartOfParagraph = preLineInfo.EndElementIndex == 0
						&& preLineInfo.EndCharIndex == 0;
				preLineInfo = processTextLine(buildPage, paragraphCursor,
						preLineInfo.EndElementIndex, preLineInfo.EndCharIndex,
						len, prevInfo, true, floatOffset);

				// Float lines do not consume page height directly. A float line with no words (an
				// image-only float) clears the shared float state so the next text flows beside
				// it.
				if (preLineInfo.PicFloatStyle != 0) {
					if (mLineFloatStyle != 0
							&& !preLineInfo.hasWord) {
						mLineFloatStyle = 0;
						mLineFloatOffSet = 0;
					}

					// Consecutive visible float lines at the end of the list are given the widest
					// offset among them. Example: a previous float line at 150 and this one at 120
					// leaves both at 150; this one at 180 raises the previous one to 180.
					float maxoffset = preLineInfo.FloatOffset;
					for (int i = lineInfos.size() - 1; i >= 0; --i) {
						ZLTextLineInfo tempLine = lineInfos.get(i);
						if (!tempLine.IsVisible)
							continue;

						if (tempLine.PicFloatStyle != 0) {
							if (maxoffset > tempLine.FloatOffset)
								tempLine.FloatOffset = maxoffset;
							else {
								maxoffset = tempLine.FloatOffset;
								preLineInfo.FloatOffset = tempLine.FloatOffset;
							}
						} else {
							break;
						}
					}

					floatOffset = maxoffset;
					preFloatByte = preLineInfo.PicFloatStyle;
					floatH += preLineInfo.Height + preLineInfo.VSpaceAfter;

					// A float wider than 80% of the page leaves no room for side text. Example:
					// full width 600 with offset 500 gives 0.83, so the float's accumulated height
					// is charged to the page at once and no side space is kept.
					if (mRenderKit.myContext.getFullWidth() > 0
							&& (floatOffset / (float) mRenderKit.myContext
									.getFullWidth() > 0.8)) {
						floatInvalid = true;
						paintY -= floatH;
					}
					if (floatInvalid) {
						floatOffset = 0;
						floatH = 0;
					}

					// Stop when even the float's remaining height no longer fits on the page; a float that
					// is the page's first line is kept, so the page is never left empty.
					if (paintY - floatH < 0 && lineCount > 0) {
						floatInvalid = false;
						break;
					}
				} else {
					// For a text line, its height is charged to the page. If float height is still
					// uncovered, the line is marked as beside the float. Visible lines use up
					// float height, adding their space after only when they contain words.
					if (floatInvalid)
						floatInvalid = false;

					paintY -= preLineInfo.Height;

					if (floatH > 0) {
						preLineInfo.AreaFloatStyle = preFloatByte;
					}
					// hasWord 唯一标记有文字
					if (preLineInfo.isVisible()) {
						floatH -= preLineInfo.Height
								+ (preLineInfo.hasWord ? preLineInfo.VSpaceAfter
										: 0);
					}

					// Clear value 3, or a value matching the current float kind, ends the float
					// early. The float height not yet covered is charged to the page. Example: 80
					// left over lowers paintY by 80.
					if (preLineInfo.ClearFloat != 0) {
						if (preLineInfo.ClearFloat == 3
								|| preLineInfo.ClearFloat == preFloatByte) {
							if (floatH > 0)
								paintY -= floatH;
							preLineInfo.AreaFloatStyle = 0;
							floatH = 0;
							floatOffset = 0;
						}
					}

					// Once text beside the float has covered its height, the float bookkeeping is
					// reset so later lines use the full width.
					if (floatH <= 0) {
						preFloatByte = 0;
						floatH = 0;
						floatOffset = 0;
					}
				}
				// add a check for paragraph spaceBefore
				if (prevInfo != null
						&& prevInfo.PicFloatStyle != 0
						&& isStartOfParagraph
						&& preLineInfo.PicFloatStyle == 0) {
					// processTextLine stops its space-before sum at the first inheriting explicit
					// style. For a paragraph that directly follows a float line, that inheriting
					// style's space before is added here to both VSpaceBefore and Height.
					ZLTextStyle inheritStyle = preLineInfo.StartStyle;
					while (true) {
						if (inheritStyle instanceof ZLTextExplicitlyDecoratedStyle
								&& ((ZLTextExplicitlyDecoratedStyle) inheritStyle).isInherit()) {
							int spaceBefore = inheritStyle.getSpaceBefore(metrics());
							preLineInfo.VSpaceBefore += spaceBefore;
							preLineInfo.Height += spaceBefore;
							break;
						}
						ZLTextStyle parentStyle = inheritStyle.Parent;
						if (inheritStyle == parentStyle || parentStyle == null)
							break;
						inheritStyle = parentStyle;
					}
				}

				// The line that overflowed is dropped, and end stays after the previous line. The
				// lineCount check keeps at least one line on every page.
				if (paintY < 0 && lineCount > 0) {
					int visitNum = lineInfos.size(); // can visit num
					int infoNum = visitNum; // visible num
					for (int i = 0; i < visitNum; i++) {
						if (!lineInfos.get(i).IsVisible)
							infoNum--;
					}
					if (infoNum > 1) {
						float lineHeight = preLineInfo.Height;
					}
					int mode = viewMode;
					break;
				}

				// Space after is charged after the fit check, so it may push paintY below zero.
				// The line is still added and the page ends after it. Example: paintY 30 with
				// height 25 leaves 5; VSpaceAfter 10 makes it -5.
				if (preLineInfo.PicFloatStyle == 0) {
					paintY -= preLineInfo.VSpaceAfter;
				}

				// end advances to this line's end, and the line keeps its own copy of that cursor.
				end.moveTo(preLineInfo.EndElementIndex, preLineInfo.EndCharIndex);
				preLineInfo.EndCursor.setCursor(end);
				lineInfos.add(preLineInfo);

				// 整页图片——当前行给填满，后续也不要了
				if (preLineInfo.fullScreen) {
					paintY = -1;
				}

				if (paintY < 0)
					break;

				++lineCount;
				prevInfo = preLineInfo;
			}

			// The loop continues into the next paragraph only while height remains and that
			// paragraph is not a section end. nextParagraph moves end even when a later condition
			// fails; the skip loop below then passes any section-end paragraphs.
			if (end.isEndOfParagraph() && end.nextParagraph()
					&& !end.getParagraphCursor().isEndOfSection() && paintY >= 0) {
				continue;
			}

			while (end.getParagraphCursor().isEndOfSection()
					&& end.nextParagraph()) {
			}

			mRenderKit.resetTextStyle();

			// On the book's last page, the final line is flagged as the end.
			if (buildPage.isEnd()) {
				int count = lineInfos.size();
				if (count > 0) {
					ZLTextLineInfo line = lineInfos.get(count - 1);
					line.isEnd = true;
				}
			}

			return;
		}
	}

	/**
	 * Measures one line from (start, startCharIndex) up to endIndex and returns it with end
	 * indices that mark where the next call starts. When forward is true and a page is given, it
	 * also updates the page's style node tree and CSS float state. Image floats update the shared
	 * float fields in every mode. Each element boundary where a break is allowed commits the
	 * width, heights and end index so far, and an overflow falls back to the last committed
	 * boundary.
	 */
	private ZLTextLineInfo processTextLine(QEPubPage buildPage, ZLTextParagraphCursor paragraph,
			int start, int startCharIndex, int endIndex,
			ZLTextLineInfo lastLine, boolean forward, float floatOffSet) {
		ZLPaintContext context = mRenderKit.getContext();

		ZLTextLineInfo info = new ZLTextLineInfo(paragraph, start, startCharIndex, (ZLTextStyle) mRenderKit.getTextStyle());
		boolean isStartOfParagraph = start == 0 && startCharIndex == 0;
		boolean hasStartSpaceBefore = false;
		ZLTextStyle textstyle = (ZLTextStyle) mRenderKit.getTextStyle();

		// Marks a line that starts the page. When the line sits beside a float, a line whose
		// previous line started the page also counts. Such a line later receives the full
		// space-before of every decorated ancestor style.
		if (forward) {
			hasStartSpaceBefore = buildPage.getStartCursor().compareTo(
					info.getStartCursor()) == 0;
			if (floatOffSet > 0 && lastLine != null && !hasStartSpaceBefore) {
				hasStartSpaceBefore = buildPage.getStartCursor()
						.compareTo(lastLine.getStartCursor()) == 0;
			}
		}
		QRTextElement element;
		boolean codeBlock = false;
		boolean newFloat = false;
		boolean brokenFloat = false;
		int index = start;
		// At a paragraph start, leading style changes, HSpace and the listed leading characters
		// are consumed first. This way indents and float checks apply to the first visible
		// element, and style nodes get opened at their element indices.
		if (isStartOfParagraph) {
			element = paragraph.getElement(index);
			char ch = element instanceof QRTextWord ? ((QRTextWord) element).getChar() : '0';
			// 处理段落的第一个ZLTextWord前面的部分
			while (mRenderKit.isStyleChangeElement(element) || element == QRTextElement.HSpace
					|| element instanceof QRTextWord && ch == '\ue5e5' || ch == '\ue5f1' || ch == '\u3000') {
				if (mRenderKit.isStyleChangeElement(element)) {
					boolean beforefloat = mRenderKit.getTextStyle() instanceof ZLTextExplicitlyDecoratedStyle;
					mRenderKit.applyStyleChangeElement(element);
					ZLTextStyle style2;
					if (forward
							&& buildPage != null) {
						if (element == QRTextElement.StyleRealClose) {
							// When a style closes while a float is active, the float is broken if
							// no style left in the ancestor chain carries the same float kind. If
							// the style before the close was not an explicit decorated style, the
							// search starts one level higher.
							if (mLineFloatStyle != 0) {
								ZLTextStyle inheritStyle = mRenderKit.getTextStyle();
								if (!beforefloat) {
									inheritStyle = inheritStyle.Parent;
								}

								brokenFloat = true;
								while (true) {
									if (inheritStyle instanceof ZLTextExplicitlyDecoratedStyle
											&& ((ZLTextExplicitlyDecoratedStyle) inheritStyle)
													.getTextStyleEntry()
													.getFloat() == mLineFloatStyle) {
										brokenFloat = false;
										break;
									}

									ZLTextStyle firstStyle = inheritStyle.Parent;
									if ((inheritStyle != firstStyle)
											&& (firstStyle != null)) {
										inheritStyle = firstStyle;
									} else {
										break;
									}
								}
							}
							textstyle = textstyle.Parent;
							for (int i = buildPage.styleNodeStack.size() - 1; i >= 0; --i) {
								// 要找到最后一个node
								ZLStyleNode foundNode = buildPage.styleNodeStack.get(i);
								while (foundNode.mRightNode != null)
									foundNode = foundNode.mRightNode;

								if (!foundNode.isClose()) {
									foundNode.close();
									foundNode.EndCursor.setCursor(paragraph);
									foundNode.EndCursor.moveTo(index, 0);
									break;
								}
							}
						} else if (element instanceof ZLTextStyleElement
								&& ((ZLTextStyleElement) element).Entry instanceof ZLTextCSSStyleEntry) {
							ZLTextStyleEntry entry = ((ZLTextStyleElement) element).Entry;
							// 找到了最新的一个float属性。
							if (entry.getFloat() != 0
									&& (entry.getFloat() != mLineFloatStyle)) {
								mLineFloatStyle = entry.getFloat();
								newFloat = true;
							}

							if (entry.getClearFloat() != 0) {
								info.ClearFloat = entry.getClearFloat();
							}

							ZLStyleNode zlStyleNode = new ZLStyleNode();
							zlStyleNode.StartCursor.setCursor(paragraph);
							zlStyleNode.StartCursor
									.moveTo(index, 0);

							ZLTextStyleEntry entry2 = ((ZLTextStyleElement) element).Entry;
							textstyle = new ZLTextExplicitlyDecoratedStyle(
									textstyle, entry2);
							((ZLTextExplicitlyDecoratedStyle) textstyle)
									.initMetricsCache(metrics());
							textstyle
									.setCSSLeft(mRenderKit.getContext()
											.getPaddingLeft()
											+ textstyle
													.getLeftMarginAndPadding(metrics()));
							textstyle
									.setCSSRight(mRenderKit.getContext()
											.getFullWidth()
											- mRenderKit.getContext()
													.getPaddingRight()
											- textstyle
													.getRightMarginAndPadding(metrics()));

							zlStyleNode.mTextStyle = textstyle;
							zlStyleNode.mStyleEntry = entry2;
							int stackSize = buildPage.styleNodeStack.size();
							if (stackSize != 0) {
								boolean stop = false;
								for (int i = stackSize - 1; i >= 0; --i) {
									ZLStyleNode foundNode = buildPage.styleNodeStack
											.get(i);
									if (entry2.Depth == foundNode
											.getStyleEntry().Depth) {
										while (foundNode.mRightNode != null)
											foundNode = foundNode.mRightNode;
										if (!foundNode.isClose()) {
											foundNode.mTextStyle = textstyle;
											foundNode.mStyleEntry = entry2;
										}
										else {
											ZLStyleNode leftNode = foundNode.mParentNode;
											foundNode.mRightNode = zlStyleNode;
											zlStyleNode.mLeftNode = foundNode;

											if (leftNode != null && i > 0) {
												foundNode = buildPage.styleNodeStack
														.get(i - 1);
												while (foundNode.mRightNode != null)
													foundNode = foundNode.mRightNode;

												if (foundNode != null
														&& !foundNode
																.isClose()) {
													zlStyleNode.mParentNode = foundNode;
												}
											}
										}

										// e.g.: <p><em><em>some
										// text</em></em></p>
										stop = true;
									} else if (entry2.Depth > foundNode
											.getStyleEntry().Depth) {

										while (foundNode.mRightNode != null)
											foundNode = foundNode.mRightNode;
										if (foundNode != null
												&& !foundNode.isClose()) {
											zlStyleNode.mParentNode = foundNode;
										}

										buildPage.styleNodeStack.add(
												i + 1, zlStyleNode);
										stop = true;
									}

									if (stop) {
										break;
									}
								}
							} else {
								buildPage.styleNodeStack.add(zlStyleNode);
							}
						} else if (element instanceof ZLTextControlElement) {
							ZLTextControlElement styleElement = (ZLTextControlElement) element;
							if (styleElement.IsStart) {
								// Kind 9 sets codeBlock, which marks the line preformatted: it is
								// never broken for width, and its areas get block type 1.
								if (styleElement.Kind == 9) {
									codeBlock = true;
								}
								ZLTextNGStyleDescription description = ZLTextStyleCollection
										.getInstance().getDescription(
												styleElement.Kind);
								if (description != null)
								description.FontFamilyOption
										.setValue(ZLTextStyleCollection
												.getInstance()
												.getBaseStyle().FontFamilyOption
												.getDefaultValue());

								ZLTextHyperlink hyperlink = null;
								if (styleElement instanceof ZLTextHyperlinkControlElement) {
									hyperlink = ((ZLTextHyperlinkControlElement) styleElement).Hyperlink;
								}
								style2 = description != null ? new ZLTextNGStyle(
										textstyle, description, hyperlink)
										: textstyle;
							} else {
								style2 = textstyle.Parent;
							}

							textstyle = style2;
						}
					}
				}

				// Reaching the paragraph end while skipping the prefix leaves
				// RealStartElementIndex equal to endIndex. That case returns an empty line below.
				if (++index == endIndex) {
					startCharIndex = 0;
					break;
				}

				element = paragraph.getElement(index);
				ch = element instanceof QRTextWord ? ((QRTextWord) element).getChar() : '0';
				startCharIndex = 0;
			}

			// prepareTextLine starts drawing from RealStart, after the skipped prefix, not from
			// start.
			info.StartStyle = mRenderKit.getTextStyle();
			info.RealStartElementIndex = index;
			info.RealStartCharIndex = startCharIndex;
		}

		// The first line on a page adds the space before of every decorated style in its chain.
		// Example: a paragraph with 12 inside a block with 8 gives 20.
		if (hasStartSpaceBefore) {
			ZLTextStyle styleentry = info.StartStyle;
			while (true) {
				if (styleentry instanceof ZLTextDecoratedStyle) {
					info.VSpaceBefore += styleentry.getSpaceBefore(metrics());
				}
				ZLTextStyle style2 = styleentry.Parent;
				if ((styleentry != style2) && (style2 != null))
					styleentry = style2;
				else {
					break;
				}
			}
		} else if (isStartOfParagraph) {
			// At other paragraph starts, space before is summed over explicit styles until an
			// inheriting one is reached. depth ends up as the outermost counted style's depth, and
			// it is used to collapse margins with the previous sibling below.
			ZLTextStyle style2 = info.StartStyle;
			int depth = 0;
			while (true) {
				if (style2 instanceof ZLTextExplicitlyDecoratedStyle) {
					ZLTextExplicitlyDecoratedStyle st = (ZLTextExplicitlyDecoratedStyle) style2;
					if (st.isInherit())
					{
						break;
					}
					else {
						info.VSpaceBefore += style2.getSpaceBefore(metrics());
						depth = st.getDepth();
					}
				}
				ZLTextStyle style3 = style2.Parent;
				if ((style2 != style3) && (style3 != null))
					style2 = style3;
				else {
					break;
				}
			}

			if (info.VSpaceBefore > 0 && buildPage != null) // search previous
															// node
			{
				// The search walks from the node at depth toward its parents, skipping one float
				// sibling. Once a previous sibling with the same parent is found, the margins
				// collapse: both non-negative gives the smaller one; both negative gives their
				// sum; otherwise the negative one wins. Example: previous bottom 20 and current
				// top 12 collapse to 12, which is then subtracted.
				if (depth > 0) {
					ZLStyleNode foundNode = buildPage.getStyleNodeStack().getRightNode(depth);
					int vSpaceBefore = 0;
					while (foundNode != null) {
						ZLStyleNode leftNode = foundNode.mLeftNode;
						// 跳过float节点
						if (leftNode != null && leftNode.mStyleEntry != null
								&& leftNode.mStyleEntry.getFloat() != 0) {
							leftNode = leftNode.mLeftNode;
						}
						// 上一个节点与当前节点有相同的父节点时合并外边距
						if (leftNode != null
								&& (leftNode.mParentNode == foundNode.mParentNode)) {
							int preVSpaceAfter = leftNode.mTextStyle
									.getSelfMarginBottom();
							int curVSpaceBefore = foundNode.mTextStyle
									.getSelfMarginTop();

							if (preVSpaceAfter < 0) {
								vSpaceBefore = (curVSpaceBefore < 0) ? (preVSpaceAfter
										+ curVSpaceBefore)
										: preVSpaceAfter;
							} else {
								vSpaceBefore = (curVSpaceBefore >= 0) ? Math.min(
										preVSpaceAfter, curVSpaceBefore)
										: curVSpaceBefore;
							}
							break;
						}

						ZLStyleNode parentNode = foundNode.mParentNode;
						// The walk stops at a node that is its own parent, or at a parent whose
						// entry has inherit flag 1.
						if (parentNode == foundNode || (parentNode != null
								&& parentNode.getStyleEntry() != null
								&& parentNode.getStyleEntry().getInheritFlag() == 1)) {
							break;
						}
						foundNode = parentNode;
					}
					info.VSpaceBefore += -vSpaceBefore;
				}
			}
		}

		ZLTextStyle textStyle = (ZLTextStyle) mRenderKit.getTextStyle();
		/*
		 * 计算行的可用宽度
		 */
		float maxWidth;
		// Inside a float block, the width is the style's self width or the text width minus the
		// right indent. Beside a float, the float offset is subtracted. Example: width 600, right
		// indent 20 and offset 150 leave 430. A clearing line drops the offset first.
		if (mLineFloatStyle != 0) {
			if (textStyle.getSelfWidth() > 0) {
				maxWidth = textStyle.getSelfWidth();
			} else {
				maxWidth = getTextRectWidth() - textStyle.getRightIndent(metrics());
			}
		} else {
			if (info.ClearFloat != 0) {
				floatOffSet = 0;
			}
			info.FloatOffset = floatOffSet;
			if (floatOffSet > 0) {
				if (textStyle.getSelfWidth() > 0)
					maxWidth = textStyle.getSelfWidth()
							+ ((ZLTextStyle) textStyle.Parent)
									.getLeftIndent(metrics());
				else
					maxWidth = getTextRectWidth();
			} else {
				if (textStyle.getSelfWidth() > 0)
					maxWidth = textStyle.getSelfWidth()
							+ textStyle.getLeftIndent(metrics());
				else
					maxWidth = getTextRectWidth() - textStyle.getRightIndent(metrics());
			}
			maxWidth -= floatOffSet;
		}
		if (codeBlock)
		{
			info.preformatted = true;
		}
		info.LeftIndent = textStyle.getLeftIndent(metrics());
		info.RightIndent = textStyle.getRightIndent(metrics());

		// A paragraph opening with an image takes that image's float kind. For kind 1, the offset
		// is (self width or image width) plus left indent plus float right indent. Example: 200 +
		// 10 + 15 = 225. Other paragraphs outside a float get the first-line indent.
		if (isStartOfParagraph) {
			QRTextElement firstElement = paragraph.getElement(info.RealStartElementIndex);
			if (firstElement instanceof ZLTextImageElement) {
				ZLTextImageElement image = (ZLTextImageElement) firstElement;
				mLineFloatStyle = image.getFloat();
				info.PicFloatStyle = mLineFloatStyle;
				if (info.PicFloatStyle != 0) {
					if (info.PicFloatStyle == 1) {
						mLineFloatOffSet = (textStyle.getSelfWidth() > 0 ? textStyle
								.getSelfWidth() + info.LeftIndent : mRenderKit
								.getElementWidth(firstElement, 0)
								+ info.LeftIndent)
								+ textStyle.getFloatRightIndent();
					} else {
						mLineFloatOffSet = (textStyle.getSelfWidth() > 0 ? textStyle
								.getSelfWidth() + info.RightIndent : mRenderKit
								.getElementWidth(firstElement, 0)
								+ info.RightIndent)
								+ textStyle.getFloatLeftIndent();
					}

					info.FloatOffset = mLineFloatOffSet;
				}
			} else if (mLineFloatStyle == 0) {
				info.FirstLineIndent = textStyle.getFirstLineIndent(metrics());
				info.LeftIndent += info.FirstLineIndent;
			}
		}

		// An indent that leaves less than 20 units is clamped to three quarters of the width,
		// using integer arithmetic. Example: maxWidth 100 with LeftIndent 90 becomes 75.
		if (info.LeftIndent > maxWidth - 20)
		{
			info.LeftIndent = (int) maxWidth * 3 / 4;
		}
		info.Width = info.LeftIndent;

		// Nothing is left after the prefix, so a zero-length line is returned at that position. If
		// the line is not visible, it also clears the float state.
		if (info.RealStartElementIndex == endIndex) {
			info.EndElementIndex = info.RealStartElementIndex;
			info.EndCharIndex = info.RealStartCharIndex;

			if (!info.IsVisible) {
				info.PicFloatStyle = 0;
				mLineFloatStyle = 0;
				mLineFloatOffSet = 0;
			}
			return info;
		}

		// Running totals for the line. They are copied into info only at committed boundaries.
		float width = info.Width;
		float height = info.Height;
		float descent = info.Descent;
		float lineHeightSC = info.LineSpaceH;
		int spaceCounter = 0;
		boolean isVisible = false;
		float spaceWidth = 0f;
		boolean removeLastSpace = false;
		boolean spaceBefore = false;

		while (true) {
			element = paragraph.getElement(index);
			float elementWidth = mRenderKit.getElementWidth(element, startCharIndex);
			width += elementWidth;

			final float elementHeight = mRenderKit.getElementHeight(element);
			boolean isWord = element instanceof QRTextWord;
			if (isWord) {
				// lineHeightSC keeps the largest gap between a word's line height and its real
				// glyph height.
				float v = (elementHeight - mRenderKit.getElementRealHeight(element));
				if (lineHeightSC < v) {
					lineHeightSC = v;
				}
			}

			if (height < elementHeight) {
				// A full-screen image takes the whole width and marks both the line and the page
				// as filled. breakLine then ends the page on this line.
				if (element instanceof ZLTextImageElement && ((ZLTextImageElement) element).isFullScreen)
				{
					info.IsVisible = true;
					info.Width = mRenderKit.myContext.getFullWidth();
					if (info.Height < height)
						info.Height = height;
					if (info.Descent < descent)
						info.Descent = descent;
					info.fullScreen = true;
					mBuildPage.setFillScreen(true);
				}

				height = elementHeight;
			}

			final float elementDescent = mRenderKit.getElementDescent(element);
			if (descent < elementDescent) {
				descent = elementDescent;
			}

			// A space counts only after a word or an image, so runs of HSpace add one context
			// space width and one to the counter.
			if (element == QRTextElement.HSpace) {
				if (spaceBefore) {
					++spaceCounter;
					spaceWidth = context.getSpaceWidth();
					width += spaceWidth;
					spaceBefore = false;
				}
			} else if (isWord) {
				info.hasWord = true;
				isVisible = true;
				spaceBefore = true;
			} else if (mRenderKit.isStyleChangeElement(element)) {
				// Same bookkeeping as in the prefix loop, except that float detection reads the
				// entry of the style in effect before this element. CSS edges are not set here.
				boolean beforefloat = mRenderKit.getTextStyle() instanceof ZLTextExplicitlyDecoratedStyle;
				mRenderKit.applyStyleChangeElement(element);
				if (forward
						&& buildPage != null) {
					if (element == QRTextElement.StyleRealClose) {

						if (mLineFloatStyle != 0) {
							ZLTextStyle inheritStyle = mRenderKit.getTextStyle();
							if (!beforefloat) {
								inheritStyle = inheritStyle.Parent;
							}

							brokenFloat = true;
							while (true) {
								if (inheritStyle instanceof ZLTextExplicitlyDecoratedStyle
										&& ((ZLTextExplicitlyDecoratedStyle) inheritStyle)
												.getTextStyleEntry().getFloat() == mLineFloatStyle) {
									brokenFloat = false;
									break;
								}

								ZLTextStyle firstStyle = inheritStyle.Parent;
								if ((inheritStyle != firstStyle)
										&& (firstStyle != null)) {
									inheritStyle = firstStyle;
								} else {
									break;
								}
							}
						}

						textstyle = textstyle.Parent;

						for (int i = buildPage.styleNodeStack.size() - 1; i >= 0; --i) {
							ZLStyleNode foundNode = buildPage.styleNodeStack.get(i);
							while (foundNode.mRightNode != null)
								foundNode = foundNode.mRightNode;

							if (!foundNode.isClose()) {
								foundNode.close();
								foundNode.EndCursor.setCursor(paragraph);
								foundNode.EndCursor.moveTo(index, 0);
								break;
							}
						}
					} else if (element instanceof ZLTextStyleElement
							&& ((ZLTextStyleElement) element).Entry instanceof ZLTextCSSStyleEntry) {
						if (textstyle instanceof ZLTextExplicitlyDecoratedStyle) {
							ZLTextStyleEntry preentry = ((ZLTextExplicitlyDecoratedStyle) textstyle).getTextStyleEntry();
							// 找到了最新的一个float属性。
							if (preentry.getFloat() != 0
									&& (preentry.getFloat() != mLineFloatStyle))
							{
								mLineFloatStyle = preentry.getFloat();
								newFloat = true;
							}
						}

						ZLStyleNode zlStyleNode = new ZLStyleNode();
						zlStyleNode.StartCursor.setCursor(paragraph);
						zlStyleNode.StartCursor.moveTo(index, 0);

						ZLTextStyleEntry enty = ((ZLTextStyleElement) element).Entry;
						textstyle = new ZLTextExplicitlyDecoratedStyle(
								textstyle, enty);
						((ZLTextExplicitlyDecoratedStyle) textstyle)
								.initMetricsCache(metrics());
						zlStyleNode.mTextStyle = textstyle;
						zlStyleNode.mStyleEntry = enty;
						int stackSize = buildPage.styleNodeStack.size();
						if (stackSize != 0) {
							boolean stop = false;
							for (int i = stackSize - 1; i >= 0; --i) {
								ZLStyleNode foundNode = buildPage.styleNodeStack
										.get(i);
								if (enty.Depth == foundNode
										.getStyleEntry().Depth) {
									while (foundNode.mRightNode != null)
										foundNode = foundNode.mRightNode;
									if (foundNode.isClose()) {
										ZLStyleNode leftNode = foundNode.mParentNode;
										foundNode.mRightNode = zlStyleNode;
										zlStyleNode.mLeftNode = foundNode;

										if (leftNode != null && i > 0) {
											foundNode = buildPage.styleNodeStack
													.get(i - 1);
											while (foundNode.mRightNode != null)
												foundNode = foundNode.mRightNode;

											if (foundNode != null
													&& !foundNode
															.isClose()) {
												zlStyleNode.mParentNode = foundNode;
											}
										}
									}

									// e.g.: <p><em><em>some
									// text</em></em></p>
									stop = true;
								} else if (enty.Depth > foundNode
										.getStyleEntry().Depth) {

									while (foundNode.mRightNode != null)
										foundNode = foundNode.mRightNode;
									if (foundNode != null
											&& !foundNode.isClose()) {
										zlStyleNode.mParentNode = foundNode;
									}

									buildPage.styleNodeStack.add(
											i + 1, zlStyleNode);
									stop = true;
								}

								if (stop) {
									break;
								}
							}
						} else {
							buildPage.styleNodeStack.add(zlStyleNode);
						}
					} else if (element instanceof ZLTextControlElement) {
						ZLTextControlElement styleElement = (ZLTextControlElement) element;

						if (styleElement.IsStart) {

							ZLTextNGStyleDescription description = ZLTextStyleCollection
									.getInstance().getDescription(
											styleElement.Kind);
							if (description != null)
							description.FontFamilyOption
									.setValue(ZLTextStyleCollection
											.getInstance().getBaseStyle().FontFamilyOption
											.getDefaultValue());

							ZLTextHyperlink hyperlink = null;
							if (styleElement instanceof ZLTextHyperlinkControlElement) {
								hyperlink = ((ZLTextHyperlinkControlElement) styleElement).Hyperlink;
							}
							textstyle = description != null ? new ZLTextNGStyle(
									textstyle, description, hyperlink)
									: textstyle;

						} else {
							textstyle = textstyle.Parent;
						}
					}
				}

				// Style elements are counted so that justification in prepareTextLine can leave
				// them out of the gap count.
				++info.StyleEntryCount;
			} else if (element instanceof ZLTextImageElement) {
				ZLTextImageElement imageElement = (ZLTextImageElement) element;

				// An image bleeding on both sides restarts the width at 0, so it does not force a
				// break.
				if (imageElement.isLeftBleed() && imageElement.isRightBleed()) {
					width = 0;
				}
				isVisible = true;
				spaceBefore = true;
			}

			// The first element captures preFloatStyle and cancels newFloat, so a float opening at
			// the line start does not produce an empty line.
			if (info.RealStartElementIndex == index) {
				preFloatStyle = mRenderKit.getTextStyle();
				newFloat = false;
			}

			if (newFloat) {
				info.EndElementIndex = index + 1;
				textStyle = (ZLTextStyle) mRenderKit.getTextStyle();
				preFloatStyle = (ZLTextStyle) mRenderKit.getTextStyle();
				break;
			}

			// The float block closed inside this line, so the line becomes the float's last line.
			// Its offset is sized from preFloatStyle, mirroring the overflow and boundary cases.
			// The float state is then cleared and justification is turned off.
			if (brokenFloat) {
				info.EndElementIndex = index + 1;
				textStyle = (ZLTextStyle) mRenderKit.getTextStyle();
				info.PicFloatStyle = mLineFloatStyle;
				if (info.PicFloatStyle == 1) {
					mLineFloatOffSet = (preFloatStyle.getSelfWidth() > 0 ? preFloatStyle
							.getSelfWidth() + info.LeftIndent : info.Width)
							+ preFloatStyle.getFloatRightIndent();
				} else {
					mLineFloatOffSet = (preFloatStyle.getSelfWidth() > 0 ? preFloatStyle
							.getSelfWidth() + info.RightIndent
							: (info.Width - info.LeftIndent + info.RightIndent))
							+ preFloatStyle.getFloatLeftIndent();
				}

				info.FloatOffset = mLineFloatOffSet;

				info.needjustify = false;
				mLineFloatStyle = 0;
				mLineFloatOffSet = 0f;
				preFloatStyle = null;
				break;
			}

			int nextIndex = index;
			// Breaking for width is skipped for full-screen and preformatted lines, so those can
			// exceed maxWidth.
			lineBreak: {
				if (width > maxWidth && info.EndElementIndex != start
						&& !info.fullScreen && !info.preformatted)
				{

					// An overflowing line inside a float block becomes a float line, sized from
					// its committed width plus the float indent on the open side.
					info.PicFloatStyle = mLineFloatStyle;
					if (info.PicFloatStyle != 0) {
						if (info.PicFloatStyle == 1) {
							mLineFloatOffSet = info.Width
									+ preFloatStyle.getFloatRightIndent();
						} else {
							mLineFloatOffSet = (info.Width - info.LeftIndent + info.RightIndent)
									+ preFloatStyle.getFloatLeftIndent();
						}

						info.FloatOffset = mLineFloatOffSet;

						info.needjustify = false;
					}

					// 宽度不是自身定义的，并且第一个元素不是Image时，按全字分割断行
					if (mRenderKit.getTextStyle().getSelfWidth() <= 0
							&& !(paragraph.getElement(info.RealStartElementIndex) instanceof ZLTextImageElement))
					{
						info.fullWordBreakLine = true;
					}

					if (isWord)
					{
						char c = ((QRTextWord) element).getChar();
						boolean found = false;

						// For an ASCII word, the code walks back over neighbouring ASCII word
						// elements to break before the whole word. Example: overflow on "m" of "go
						// home" walks past "o" and "h" to the space and ends the line there. If no
						// such element is found, the width is restored.
						if (c > ' ' && c < 127) // 英文分割
						{
							float savedWidth = info.Width;
							QRTextElement prevEle = null;
							for (int e = nextIndex - 1; e > start; --e) {
								prevEle = paragraph.getElement(e);
								if (prevEle instanceof QRTextWord) {
									c = ((QRTextWord) prevEle).getChar();
									if (c > ' ' && c < 127) {
										info.Width -= mRenderKit.getElementWidth(prevEle, startCharIndex);
										width = info.Width;
										continue;
									}
								}
								nextIndex = e + 1;
								info.EndElementIndex = nextIndex; // for next
																	// processTextLine()
								found = true;
								break;
							}
							if (!found) {
								info.Width = savedWidth;
								width = info.Width;
							} else if (prevEle == QRTextElement.HSpace) {
								info.needjustify = false;
							}
						}

						// The element after the break becomes the candidate first element of the
						// next line. Its width is added so the punctuation check below tests it.
						if (found) {
							element = paragraph.getElement(nextIndex);
							width += mRenderKit.getElementWidth(element, startCharIndex);
							if (element instanceof QRTextWord) {
								c = ((QRTextWord) element).getChar();
							} else {
								c = '\uffff';
							}
						}

						// Overflowing punctuation may be squeezed into the line. deltWidth is how
						// much it can shrink: a quarter of its width for middle characters, half
						// for left characters, otherwise nothing. Example: width 20 middle gives
						// 5.
						if (LineBreakerUtil.isPunctuationChars(c) && width > maxWidth) {
							QRTextWord preText = (QRTextWord) element;
							preText.setNeedPunctuation(true);
							info.needInflatePunctuation = true;
							float deltWidth = mRenderKit.getElementWidth(element, startCharIndex);
							if (LineBreakerUtil.isPunctuationMiddleChars(c)) {
								deltWidth = deltWidth / 4.0F;
							} else if (LineBreakerUtil.isPunctuationLeftChars(c)) {
								deltWidth = deltWidth / 2.0F;
							} else {
								deltWidth = 0;
							}
							QRTextElement ela;
							boolean canBreak;
							// A break after this element is allowed at the paragraph end, or
							// unless the next element is a word following a non-word, or a
							// fill-max image.
							if (++nextIndex == endIndex) {
								canBreak = true;
								ela = element;
							} else {
								ela = paragraph.getElement(nextIndex);
								canBreak = !(ela instanceof QRTextWord && !(element instanceof QRTextWord)
										|| ela instanceof ZLTextImageElement && ((ZLTextImageElement) ela).isFillMax);
							}
							boolean done = false;
							if (canBreak) {
								info.IsVisible = isVisible;
								// If the next element is also punctuation, or the overflow exceeds
								// half the element's width, squeezing is not enough. The code
								// walks back to break before a non-ASCII word or a non-word
								// element, undoing style counts along the way, and gives up near
								// the line start.
								if (element != ela && ela instanceof QRTextWord
										&& (LineBreakerUtil.isPunctuationChars(((QRTextWord) ela).getChar())
												|| width - maxWidth > elementWidth / 2.0F)) {
									int e = nextIndex - 1;
									preText.setNeedPunctuation(false);
									boolean hasAscii = false;
									// 向前回退，直到找到可以断开的位置
									while (true) {
										--e;
										QRTextElement prevEle = paragraph.getElement(e);
										boolean prevIsWord = prevEle instanceof QRTextWord;
										if (prevIsWord) {
											((QRTextWord) prevEle).setNeedPunctuation(false);
										}
										elementWidth += mRenderKit.getElementWidth(prevEle, 0);
										if (!prevIsWord || !LineBreakerUtil.isPunctuationChars(((QRTextWord) prevEle).getChar())) {
											if (!mRenderKit.isStyleChangeElement(prevEle)) {
												char back;
												if (!prevIsWord || (back = ((QRTextWord) prevEle).getChar()) <= ' '
														|| back >= 127) {
													if (hasAscii && prevEle == QRTextElement.HSpace) {
														info.needjustify = false;
													}
													nextIndex = e;
													done = true;
													break;
												}
												hasAscii = true;
											} else {
												--info.StyleEntryCount;
											}
										}
										if (e <= start + 5) {
											elementWidth = deltWidth;
											break;
										}
									}
									if (!done) {
										break;
									}
								} else {
									elementWidth = deltWidth;
								}
								// The committed width drops by the squeeze amount or by the widths
								// moved to the next line. Example: width 605 with deltWidth 5
								// commits 600.
								info.Width = width - elementWidth;
								width = info.Width;
								if (info.Height < height)
									info.Height = height;
								if (info.Descent < descent)
									info.Descent = descent;
								if (info.LineSpaceH < lineHeightSC)
									info.LineSpaceH = lineHeightSC;
								info.EndElementIndex = nextIndex; // for next processTextLine()
								info.EndCharIndex = 0;
								info.SpaceCounter = spaceCounter;
								textStyle = (ZLTextStyle) mRenderKit.getTextStyle();
								removeLastSpace = !spaceBefore && spaceCounter > 0;
							}
							// When no break is allowed here, nextIndex has already advanced, so
							// measuring goes on with the next element.
							if (!done) {
								startCharIndex = 0;
								break lineBreak;
							}
							element = ela;
						}
					}

					// Characters for which isNewLineSpecialChars is true are moved off the end of
					// the line, along with one style element directly before them, and their
					// widths are removed.
					if (nextIndex > start) {

						QRTextElement prevEle = paragraph.getElement(nextIndex - 1);
						boolean isStyleElement;
						if (mRenderKit.isStyleChangeElement(prevEle) && nextIndex - 1 > start) {
							prevEle = paragraph.getElement(nextIndex - 2);

							isStyleElement = true;
						} else {
							isStyleElement = false;
						}

						if (prevEle instanceof QRTextWord) {
							char back = ((QRTextWord) prevEle).getChar();
							while (LineBreakerUtil.isNewLineSpecialChars(back)) {
								if (isStyleElement) {
									--info.StyleEntryCount;
									--nextIndex;
									isStyleElement = false;
								}
								--nextIndex;
								info.Width -= mRenderKit.getElementWidth(prevEle, 0);
								info.EndElementIndex = nextIndex; // for next
																	// processTextLine()

								if (nextIndex <= start)
									break;
								prevEle = paragraph.getElement(nextIndex - 1);
								if (!(prevEle instanceof QRTextWord))
									break;
								back = ((QRTextWord) prevEle).getChar();
							}
						}

					}

					// A style change at the overflow point stays on the line. Any other element
					// ends it at the last committed boundary.
					if (!mRenderKit.isStyleChangeElement(element))
					{
						break;
					}
				}

				// Each boundary where a break is allowed commits the line so far. A later overflow
				// then falls back to this point.
				++nextIndex;
				boolean fEnd = nextIndex == endIndex;
				if (!fEnd)
				{
					QRTextElement eeele = paragraph.getElement(nextIndex);
					fEnd = !(eeele instanceof QRTextWord && !(element instanceof QRTextWord)
							|| eeele instanceof ZLTextImageElement && ((ZLTextImageElement) eeele).isFillMax);
				}
				if (fEnd) {

					// Float sizing as in the broken-float case. For kind 2, the width outside the
					// left indent plus the right indent and the float left indent is used.
					info.PicFloatStyle = mLineFloatStyle;
					if (info.PicFloatStyle != 0) {
						if (info.PicFloatStyle == 1) {
							mLineFloatOffSet = (preFloatStyle.getSelfWidth() > 0 ? preFloatStyle
									.getSelfWidth() + info.LeftIndent : info.Width)
									+ preFloatStyle.getFloatRightIndent();
						} else {
							mLineFloatOffSet = (preFloatStyle.getSelfWidth() > 0 ? preFloatStyle
									.getSelfWidth() + info.RightIndent
									: (info.Width - info.LeftIndent + info.RightIndent))
									+ preFloatStyle.getFloatLeftIndent();
						}

						info.FloatOffset = mLineFloatOffSet;
						info.needjustify = false;
					}

					info.IsVisible = isVisible;
					info.Width = width;
					if (info.Height < height)
						info.Height = height;
					if (info.Descent < descent)
						info.Descent = descent;
					if (info.LineSpaceH < lineHeightSC)
						info.LineSpaceH = lineHeightSC;
					info.EndElementIndex = nextIndex; // for next processTextLine()
					info.EndCharIndex = 0;
					info.SpaceCounter = spaceCounter;
					textStyle = (ZLTextStyle) mRenderKit.getTextStyle();
					removeLastSpace = !spaceBefore && spaceCounter > 0;
				}
				startCharIndex = 0;
			}

			if (nextIndex == endIndex) {
				break;
			}
			index = nextIndex;
		}

		// 行末是空格时去掉其宽度
		if (removeLastSpace) {
			info.Width -= spaceWidth;
			--info.SpaceCounter;
		}

		// The style at the last commit is left in the render kit, so the next line starts with it.
		mRenderKit.setTextStyle(textStyle);
		// Space before is included in the line height, capped at the text area height.
		if (isStartOfParagraph || hasStartSpaceBefore) {

			info.Height += info.VSpaceBefore;
			info.Height = Math.min(info.Height, getTextRectHeight());
		}

		// The last line of a paragraph takes the space after of the closed node at the outermost
		// explicit depth, plus that of its closed ancestors. If none of them reports
		// isFeatureSupport(6), 0.3 of the string height is added. Example: string height 40 adds
		// 12.
		if (info.isEndOfParagraph()) {
			boolean hasSpaceAfter = false;
			if (buildPage != null) {
				ZLStyleNode foundNode = null;
				ZLTextStyle inheritStyle = info.StartStyle;
				while (!(inheritStyle instanceof ZLTextExplicitlyDecoratedStyle)
						&& (inheritStyle != inheritStyle.Parent)
						&& (inheritStyle.Parent != null)) {
					inheritStyle = inheritStyle.Parent;
				}

				int depth = 0;
				if (inheritStyle instanceof ZLTextExplicitlyDecoratedStyle) {
					depth = ((ZLTextExplicitlyDecoratedStyle) inheritStyle)
							.getDepth();
				}

				if (depth != 0) {
					foundNode = buildPage.getStyleNodeStack().getRightNode(depth);
					if (foundNode != null && foundNode.isClose()) {
						info.VSpaceAfter = foundNode.mTextStyle.getSpaceAfter(mRenderKit.metrics());
						hasSpaceAfter = foundNode.mTextStyle
								.isFeatureSupport(6);
					}

					while (foundNode != null) {
						if (foundNode.mParentNode == null)
							break;
						if (foundNode.mParentNode.isClose()) {
							info.VSpaceAfter += foundNode.mParentNode.mTextStyle
									.getSpaceAfter(metrics());
							if (foundNode.mParentNode.mTextStyle
									.isFeatureSupport(6)) {
								hasSpaceAfter = true;
							}
							if (foundNode == foundNode.mParentNode) {
								break;
							}

							foundNode = foundNode.mParentNode;
						} else
							break;
					}

				}
			}

			if (!hasSpaceAfter) {
				info.VSpaceAfter += mRenderKit.getContext().getStringHeight() * 0.3f;
			}
		}

		return info;
	}

	/**
	 * Turns one measured line into element areas placed at vertical offset y. It applies the
	 * line's alignment, float offsets, justification gaps and punctuation squeeze, and records
	 * each element's rectangle on the decorated style node that covers it.
	 */
	private void prepareTextLine(QEPubPage buildPage, ZLTextLineInfo lineInfo,
			float y, List<QRTextElementArea> lineArea) {
		float maxY = y + lineInfo.Height;
		ZLTextParagraphCursor paragraph = lineInfo.ParagraphCursor;
		mRenderKit.setTextStyle(lineInfo.StartStyle);
		int spaceCount = lineInfo.SpaceCounter;
		boolean isEndOfParagraph = lineInfo.isEndOfParagraph();
		// datum is the line's left edge. For a line beside a kind-1 float, the indent is replaced
		// by the float offset plus the style's own margin, padding and border, and the first-line
		// indent is kept.
		float datum = mRenderKit.myContext.getPaddingLeft() + lineInfo.LeftIndent;
		if (lineInfo.AreaFloatStyle == 1) {
			datum = datum - lineInfo.LeftIndent + (lineInfo.FirstLineIndent)
					+ lineInfo.FloatOffset
					+ mRenderKit.getTextStyle().getSelfMarginLeft()
					+ mRenderKit.getTextStyle().getSelfPaddingLeft()
					+ mRenderKit.getTextStyle().getSelfBorderWidthLeft();
		}
		float fullWidth = getTextRectWidth();
		RectF lineRect = new RectF();
		lineRect.left = datum;

		// Beside a float, the usable width shrinks by the float offset.
		if (lineInfo.AreaFloatStyle != 0) {
			fullWidth -= lineInfo.FloatOffset;
		}

		float x = datum;
		float textSpace = 0;

		// 0、1 左对齐，2 右对齐，3 居中，4 两端对齐
		switch (mRenderKit.getTextStyle().getAlignment()) {
		case 0:
		case 1: {
			lineRect.right = fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics());
			break;
		}
		case 2: {
			x = fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics()) - lineInfo.Width + datum;
			lineRect.right = x;
			break;
		}
		case 3: {
			x = (fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics()) - lineInfo.Width) / 2f + datum;
			lineRect.right = fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics());
			break;
		}
		// Justification spreads the leftover width, but not on a paragraph's last line unless that
		// line is wider than the area. Example: full width 600 and width 560 with 19 gaps give
		// about 2.1 per gap.
		case 4: {
			if (!(isEndOfParagraph
					|| paragraph.getElement(lineInfo.EndElementIndex) == QRTextElement.AfterParagraph)
					|| lineInfo.Width > fullWidth) {
				textSpace = (fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics()) - lineInfo.Width);
			}
			break;
		}
		default:
			break;
		}

		// Float lines are placed against their own side: kind 1 from the left by default, kind 2
		// ending at the float offset from the right, with centring and right alignment adjusted
		// within the float width.
		if (lineInfo.PicFloatStyle == 1) {
			switch (mRenderKit.getTextStyle().getAlignment()) {
			case 3: {
				x = datum - lineInfo.LeftIndent + lineInfo.FloatOffset
						- (lineInfo.FloatOffset - lineInfo.LeftIndent - (lineInfo.Width - lineInfo.LeftIndent)) / 2
						- (lineInfo.Width - lineInfo.LeftIndent);
				break;
			}
			case 2: {
				x = datum - lineInfo.LeftIndent + lineInfo.FloatOffset
						- mRenderKit.getTextStyle().getFloatRightIndent()
						- (lineInfo.Width - lineInfo.LeftIndent);
				break;
			}
			default: {
				x = datum;
				break;
			}
			}
		} else if (lineInfo.PicFloatStyle == 2) {
			switch (mRenderKit.getTextStyle().getAlignment()) {
			case 3: {
				x = datum - lineInfo.LeftIndent + fullWidth
						- lineInfo.FloatOffset
						+ (lineInfo.FloatOffset - lineInfo.RightIndent - (lineInfo.Width - lineInfo.LeftIndent)) / 2;
				break;
			}
			case 2: {
				x = datum - lineInfo.LeftIndent + fullWidth
						- lineInfo.RightIndent
						- (lineInfo.Width - lineInfo.LeftIndent);
				break;
			}
			default: {
				x = datum - lineInfo.LeftIndent + fullWidth
						- lineInfo.FloatOffset
						+ mRenderKit.getTextStyle().getFloatLeftIndent();
				break;
			}
			}
		}

		int paraIndex = paragraph.Index;

		int endElementIndex = lineInfo.EndElementIndex;
		int startCharIndex = lineInfo.RealStartCharIndex;

		float textSpan = 0;
		// The gap count excludes the last element and the style elements, and gaps are only
		// applied when the line allows justification.
		int notSpaceElements = endElementIndex - lineInfo.RealStartElementIndex - 1 - lineInfo.StyleEntryCount;
		if (notSpaceElements > 0 && lineInfo.needjustify)
		{
			textSpan = textSpace / notSpaceElements;
		}
		// Element right edges are clamped to the right edge of the text area.
		float maxRight = getTextRectWidth() + mRenderKit.myContext.getPaddingLeft();
		QRTextElementArea spaceArea = null;
		boolean afterElement = false;
		boolean isFirst = true;
		for (int e = lineInfo.RealStartElementIndex; e != endElementIndex; e++, startCharIndex = 0) {
			QRTextElement element = paragraph.getElement(e);

			float elementWidth = mRenderKit.getElementWidth(element, startCharIndex);
			if (element == QRTextElement.HSpace)
			{
				// A space becomes a pending area and is emitted only when a later word or image
				// follows, so a trailing space produces no area.
				if (afterElement && spaceCount > 0) {
					float spaceX = x + mRenderKit.myContext.getSpaceWidth();
					float spaceRight = spaceX + elementWidth - 1;
					if (spaceRight >= maxRight) {
						spaceRight = maxRight;
					}
					QTextPosition startPosition = new QTextPosition();
					startPosition.setAbsoluteOffset(Utility.getPointInFile(paraIndex, e, 0));
					spaceArea = new QRTextElementArea(startPosition, 0, false, false,
							mRenderKit.getTextStyle(), element, x, spaceRight,
							maxY - lineInfo.Height + lineInfo.VSpaceBefore, maxY,
							Utility.getPointInFile(paraIndex, e, 0));
					spaceArea.setTextElementType(1);
					--spaceCount;
					x = spaceX;
					afterElement = false;
				}
			}
			else {
				boolean iword = element instanceof QRTextWord;
				if (!iword && !(element instanceof ZLTextImageElement)) {
					// Style changes are applied in order, decorated styles are registered on the
					// page, and the next element is marked as first after the change.
					if (mRenderKit.isStyleChangeElement(element)) {

						mRenderKit.applyStyleChangeElement(element);

						if (element instanceof ZLTextStyleElement) {
							ZLTextStyle textstyle = (ZLTextStyle) mRenderKit.getTextStyle();

							if (textstyle instanceof ZLTextDecoratedStyle) {
								addStyle(buildPage, textstyle);
							}
						}

						isFirst = true;
					}
				} else {
					final float elementHeight = mRenderKit.getElementHeight(element);
					int charlen = iword ? ((QRTextWord) element).Length : 0;

					// 空格只在后面还有元素时才输出
					if (spaceArea != null) {
						if (lineInfo.preformatted) {
							spaceArea.setBlockType(1);
						}
						lineArea.add(spaceArea);

						QRTextWordCursor curcursor = new QRTextWordCursor();
						curcursor.setCursor(paragraph);
						curcursor.moveTo(spaceArea.getElementIndex(), spaceArea.getCharIndex());

						// The pending space's rectangle is added to the paint areas of the style
						// node that covers its position. For a following word, the bottom edge is
						// taken from ascent and descent.
						ZLStyleNode foundNode = buildPage.getStyleNodeStack()
								.searchNode(curcursor);
						if (foundNode != null
								&& (foundNode.mTextStyle != null)
								&& foundNode.mTextStyle instanceof ZLTextDecoratedStyle) {
							float xleft = spaceArea.XStart;
							float yLeft = spaceArea.YStart;
							float xRight = spaceArea.XEnd;
							float yRight = spaceArea.YEnd;

							if (iword) {
								yRight = yLeft - mRenderKit.getElementAscent(element)
										+ mRenderKit.getElementDescent(element);
							}

							RectF foundRect = new RectF(xleft, yLeft, xRight, yRight);
							((ZLTextDecoratedStyle) foundNode.mTextStyle).addPaintArea(foundRect);
						}
						spaceArea = null;
					}

					boolean isImage = element instanceof ZLTextImageElement;
					if (isImage) {
						ZLTextImageElement imageElement = (ZLTextImageElement) element;
						// Image alignment 1 snaps to datum and 2 to the right edge. Full-screen
						// images are centred. Example: width 600 and image 400 give x 100.
						// Bleeding images touch the page edge.
						switch (imageElement.align) {
						case 1: {
							x = datum;
							break;
						}

						case 2: {
							x = fullWidth - mRenderKit.getTextStyle().getRightIndent(metrics()) - lineInfo.Width;
							break;
						}
						default: {

							break;
						}
						}

						if (imageElement.isFullScreen) {
							x = (mRenderKit.myContext.getFullWidth() - elementWidth) / 2f;
						} else if (imageElement.isLeftBleed()) {
							x = 0;
						} else if (imageElement.isRightBleed()) {
							x = mRenderKit.myContext.getFullWidth() - elementWidth;
						}
					}

					float up = maxY - lineInfo.Height + lineInfo.VSpaceBefore;

					if (isImage) {
						ZLTextImageElement imageElement = (ZLTextImageElement) element;

						if (!imageElement.isFillMax) {
							imageElement.setMarginBottom(mRenderKit.getTextStyle().getSelfMarginBottom());
						}
					}

					float elementBottom;
					if (isImage && ((ZLTextImageElement) element).isFullScreen) {
						// A full-screen image is also centred vertically on the full height. A
						// top-bleed image starts at 0.
						up = (mRenderKit.myContext.getFullHeight() - elementHeight) / 2f;
						elementBottom = up + elementHeight;
					} else {
						elementBottom = maxY;
					}

					if (isImage && ((ZLTextImageElement) element).isTopBleed()) {
						elementBottom = elementHeight;
						up = 0;
					}

					float elementRight = x + elementWidth - 1;
					if (elementRight >= maxRight)
					{
						elementRight = maxRight;
					}

					// Squeezed punctuation keeps three quarters of its width for middle characters
					// and half for left characters, matching the squeeze used when the line was
					// broken. Example: 20 becomes 15 or 10.
					if (iword)
					{
						QRTextWord preText = (QRTextWord) element;
						if (preText.isNeedPunctuation()) {
							char ch = preText.getChar();
							if (LineBreakerUtil.isPunctuationMiddleChars(ch)) {
								elementWidth = elementWidth / 4F * 3F;
							}
							else if (LineBreakerUtil.isPunctuationLeftChars(ch)) {
								elementWidth /= 2F;
							}
						}
					}

					QTextPosition startPosition = new QTextPosition();
					startPosition.setAbsoluteOffset(Utility.getPointInFile(paraIndex, e, 0));

					QRTextElementArea eleArea = new QRTextElementArea(startPosition,
							charlen - startCharIndex, false, isFirst,
							mRenderKit.getTextStyle(), element, x, elementRight,
							up, elementBottom, Utility.getPointInFile(paraIndex, e, startCharIndex));

					eleArea.setTextElementType(1);

					if (lineInfo.preformatted) {
						eleArea.setBlockType(1);
					}

					lineArea.add(eleArea);

					// 找到当前word的pathRect
					QRTextWordCursor curcursor = new QRTextWordCursor();
					curcursor.setCursor(paragraph);
					curcursor.moveTo(eleArea.getElementIndex(), eleArea.getCharIndex());

					ZLStyleNode foundNode = buildPage.getStyleNodeStack()
							.searchNode(curcursor);
					if (foundNode != null
							&& (foundNode.mTextStyle != null)
							&& foundNode.mTextStyle instanceof ZLTextDecoratedStyle) {

						ZLTextDecoratedStyle decoStyle = (ZLTextDecoratedStyle) foundNode.mTextStyle;
						float xleft = eleArea.XStart;
						float yLeft = eleArea.YStart;
						float xRight = eleArea.XEnd;
						float yRight = eleArea.YEnd;

						if (iword) {
							yRight = yLeft - mRenderKit.getElementAscent(element)
									+ mRenderKit.getElementDescent(element);
						}

						RectF foundRect = new RectF(xleft, yLeft, xRight, yRight);
						decoStyle.addPaintArea(foundRect);
					}

					afterElement = true;
					isFirst = false;
				}
			}

			x = x + elementWidth + textSpan;
		}

		// A line ending inside a word emits the head of that word. The hyphen flag is set unless
		// the character before the split is already '-'.
		if (!isEndOfParagraph) {
			int charIndex = lineInfo.EndCharIndex;
			if (charIndex > 0) {
				int elementIndex = lineInfo.EndElementIndex;
				QRTextWord element = (QRTextWord) paragraph.getElement(elementIndex);
				boolean isHyphen = element.Data[element.Offset + charIndex - 1] != '-';

				float elementWidth = mRenderKit.getWordWidth(element, 0, charIndex,
						isHyphen);

				float elementHeight = lineInfo.Height;

				QTextPosition startPosition = new QTextPosition();
				startPosition.setAbsoluteOffset(Utility.getPointInFile(paraIndex,
						elementIndex, 0));
				QRTextElementArea eleArea = new QRTextElementArea(startPosition,
						charIndex, isHyphen, isFirst, mRenderKit.getTextStyle(),
						element, x, x + elementWidth - 1, maxY - elementHeight
								- lineInfo.addMore,
						maxY, Utility.getPointInFile(paraIndex, elementIndex, 0));

				eleArea.setTextElementType(1);
				if (lineInfo.preformatted) {
					eleArea.setBlockType(1);
				}
				lineArea.add(eleArea);
			}
		}

		// The last area of the line is flagged as the line end.
		if (lineArea != null && lineArea.size() > 0) {
			for (int i = lineArea.size() - 1; i >= 0; --i) {
				QRTextElementArea area = lineArea.get(i);
				if (i == lineArea.size() - 1) {
					area.isLineEnd = true;
				}
			}
		}

	}

	/**
	 * Registers each decorated style once: the set checks membership, and the list keeps insertion
	 * order.
	 */
	private void addStyle(QEPubPage buildPage, ZLTextStyle style) {
		if (style instanceof ZLTextDecoratedStyle) {
			ZLTextDecoratedStyle tempstyle = (ZLTextDecoratedStyle) style;
			if (!buildPage.cssStyleSet.contains(style)) {
				buildPage.cssStyleSet.add(tempstyle);
				buildPage.cssStyleList.add(tempstyle);
			}
		}
	}


	/*
	 * 找段落的start
	 * mode 0 -- 按高度
	 * mode 1 -- 按行数
	 */
	public QRTextWordCursor findStart(QRTextWordCursor cursor, int mode, float height) {

		// Works on a copy so the caller's cursor stays put. Example: height 800 minus 300 for the
		// part of the paragraph before the cursor leaves 500. A previous paragraph of 600 leaves
		// -100, so skip moves 100 forward into it to find the start.
		QRTextWordCursor start = new QRTextWordCursor(cursor);

		height -= paragraphSize(start, true, mode);
		// Going back past a section-end paragraph is allowed only while no other paragraph has
		// been seen, which is the case when the cursor began at a paragraph start.
		boolean canFillScreen = !start.isStartOfParagraph();

		start.moveToParagraphStart();

		for (; (height >= 0)
				&& (!canFillScreen || !start.getParagraphCursor()
						.isEndOfSection())
				&& start.previousParagraph();) {
			if (!start.getParagraphCursor().isEndOfSection()) {
				canFillScreen = true;
			}
			final float size = paragraphSize(start, false, mode);
			// If the height is used up exactly and the previous paragraph has size, the page
			// starts at the paragraph after it.
			if ((height == 0) && (size != 0)) {
				start.nextParagraph();
				break;
			}
			height -= size;
		}

		skip(start, mode, -height);
		// If height mode would give a page starting at the cursor itself, the search is repeated
		// in line mode for one visible line, so the page has content.
		if (mode == 0) {
			boolean s = start.samePositionAs(cursor);
			if (!s) {
				// if the cursor was strictly at the sentence's end and moves to
				// other paragraph it must be moved to it start
				if (start.isEndOfParagraph() && cursor.isStartOfParagraph()) {
					start.nextParagraph();
					s = start.samePositionAs(cursor);
				}
			}
			if (s) {
				start.setCursor(findStart(cursor, 1, 1f));
			}
		}
		return start;
	}

	/**
	 * Moves dstCursor forward through its paragraph line by line until height is consumed. Float
	 * lines cost nothing themselves, but they set a side offset for the following lines until
	 * their height is covered.
	 */
	private void skip(QRTextWordCursor dstCursor, int mode, float height) {
		ZLTextParagraphCursor cursor = dstCursor.getParagraphCursor();
		if (cursor == null) {
			return;
		}

		int endElementIndex = cursor.getParagraphLength();
		mRenderKit.resetTextStyle();
		mRenderKit.applyStyleChanges(cursor, 0, dstCursor.getElementIndex());

		ZLTextLineInfo previousInfo = null;
		float lineSize = 0;
		float floatoffset = 0;
		while (!dstCursor.isEndOfParagraph() && (height > 0)) {
			final ZLTextLineInfo info = processTextLine(null, cursor,
					dstCursor.getElementIndex(), dstCursor.getCharIndex(),
					endElementIndex, previousInfo, false, floatoffset);
			previousInfo = info;
			dstCursor.moveTo(info.EndElementIndex, info.EndCharIndex);
			// The float line's width becomes the offset for lines beside it, and its height is the
			// span they must cover before the offset resets.
			if (info.PicFloatStyle != 0) {
				floatoffset = info.Width;
				lineSize = info.Height;
			} else {

				height -= infoSize(info, mode);
				lineSize -= info.Height;
				if (lineSize > 0)
					continue;
				else
					lineSize = floatoffset = 0;
			}
		}
	}

	// mode == 0 => paragraph visual height
	// mode == 1 => number of visible text lines
	private float paragraphSize(QRTextWordCursor dstCursor, boolean exact, int mode) {
		final ZLTextParagraphCursor paragraphCursor = dstCursor.getParagraphCursor();
		if (paragraphCursor == null) {
			return 0;
		}

		// With exact set, only the part of the paragraph before the cursor is measured. Otherwise
		// the whole paragraph is measured, with float lines handled as in skip.
		final int endElementIndex = exact ? dstCursor.getElementIndex()
				: paragraphCursor.getParagraphLength();
		mRenderKit.resetTextStyle();

		int elementIndex = 0;
		int charIndex = 0;
		ZLTextLineInfo previousInfo = null;
		float result = 0;
		float lineSize = 0;
		float floatoffset = 0;
		while (elementIndex != endElementIndex) {
			final ZLTextLineInfo info = processTextLine(null, paragraphCursor,
					elementIndex, charIndex, endElementIndex, previousInfo,
					false, floatoffset);
			elementIndex = info.EndElementIndex;
			charIndex = info.EndCharIndex;
			previousInfo = info;
			if (info.PicFloatStyle != 0) {
				floatoffset = info.Width;
				lineSize = info.Height;
			} else {
				result += infoSize(info, mode);
				lineSize -= info.Height;
				if (lineSize > 0)
					continue;
				else
					lineSize = floatoffset = 0;
			}
		}
		return result;
	}

	private float infoSize(ZLTextLineInfo info, int mode) {
		// Height mode counts height plus space after; line mode counts 1 for each visible line and
		// 0 otherwise.
		return (mode == 0) ? (info.Height + info.VSpaceAfter)
				: info.IsVisible ? 1 : 0;
	}



	/**
	 * Must be called before formatting, because every measurement and the text area size come from
	 * this kit.
	 */
	public void setRenderOption(QEPubRenderKit kit) {
		mRenderKit = kit;
	}

	private QEPubRenderKit mRenderKit;

	/**
	 * The text area size comes from the kit's paint context.
	 */
	private int getTextRectHeight() {
		return mRenderKit.myContext.getHeight();
	}

	private int getTextRectWidth() {
		return mRenderKit.myContext.getWidth();
	}

	public ZLTextMetrics metrics() {
		return mRenderKit.metrics();
	}

}
