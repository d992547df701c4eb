/*
 * Stand-in for the ConvenientBanner library's holder factory: not the real library; written from
 * this app's calls only.
 */
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<H extends Holder<?>> {
    H createHolder();
}
