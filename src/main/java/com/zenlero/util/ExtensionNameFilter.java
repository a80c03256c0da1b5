/*
 * FilenameFilter accepting non-empty names that end with a fixed extension.
 */
package com.zenlero.util;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionNameFilter implements FilenameFilter {
   private final String extension;

   public ExtensionNameFilter(String ext) {
      // A leading dot is added if missing, so "jpg" and ".jpg" both store ".jpg".
      if(ext.startsWith(".")) {
         this.extension = ext;
      } else {
         this.extension = "." + ext;
      }

   }

   @Override
   public final boolean accept(File dir, String filename) {
      // Only the filename is lowercased, so "A.JPG" matches ".jpg".
      return !LptUtil.isEmpty(filename) && filename.toLowerCase().endsWith(this.extension);
   }
}
