/*
 * Assembles a VASTManager by writing each chained setter's value directly into one instance made
 * with the builder, which build then returns.
 */
package com.flurry.android.impl.ads.vast;

import com.flurry.android.impl.ads.vast.schemas.Ad;

import java.util.List;

public class VASTManager$Builder {

   private VASTManager flurryVASTManager = new VASTManager();

   public VASTManager$Builder ads(List<Ad> ads) {
      flurryVASTManager.ads = ads;
      return this;
   }

   public VASTManager$Builder version(int version) {
      flurryVASTManager.version = version;
      return this;
   }

   public VASTManager$Builder complete(boolean complete) {
      flurryVASTManager.complete = complete;
      return this;
   }

   public VASTManager$Builder error() {
      flurryVASTManager.error = true;
      return this;
   }

   /**
    * Returns the same instance each time, so setters called afterwards still change an already
    * built manager.
    */
   public VASTManager build() {
      return flurryVASTManager;
   }
}
