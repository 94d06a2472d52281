package format.epub.common.text.model;

import format.epub.common.image.ZLImage;
import format.epub.common.image.ZLImageMap;

/**
 * An image in the text: the id it is kept under in the book's image map, with what its tag says
 * about how it is shown.
 */
public final class ZLImageEntry {
	private final ZLImageMap myImageMap;
	public final String Id;
	public final short VOffset;
	public final boolean IsCover;

	/**
	 * The tag's alt text, "" when it has none.
	 */
	public String Alt = "";
	/**
	 * The width and height the tag asks for (pixels or percent, as written), null when unset.
	 */
	public String Width;
	public String Height;
	public boolean IsFullScreen;
	public boolean IsFillMax;
	public boolean IsActive;
	public boolean IsAnnotation;
	/**
	 * Edges the image bleeds over: 0x08 left, 0x02 right, 0x01 top.
	 */
	public int Bleed;
	/**
	 * 1 left, 2 right, 0 none.
	 */
	public byte Float;
	public int MarginBottom;
	/**
	 * 1 left, 2 right, 0 as the line places it.
	 */
	public int Align;

	public ZLImageEntry(ZLImageMap imageMap, String id, short vOffset, boolean isCover) {
		myImageMap = imageMap;
		Id = id;
		VOffset = vOffset;
		IsCover = isCover;
	}

	/**
	 * The image itself, null when the book holds none under this id.
	 */
	public ZLImage getImage() {
		return myImageMap != null ? myImageMap.getImage(Id) : null;
	}
}
