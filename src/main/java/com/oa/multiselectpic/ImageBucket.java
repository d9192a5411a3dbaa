/*
 * Public-field holder for a named group of image items, with a count field that is set separately
 * from imageList.
 */
package com.oa.multiselectpic;

import java.util.List;

public class ImageBucket
{
  public int count = 0;
  public List<ImageBucketItem> imageList;
  public String bucketName;
}
