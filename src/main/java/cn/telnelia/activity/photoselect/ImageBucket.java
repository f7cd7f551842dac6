/*
 * Plain holder for a bucket's name, a count and its image items.
 */
package cn.telnelia.activity.photoselect;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
