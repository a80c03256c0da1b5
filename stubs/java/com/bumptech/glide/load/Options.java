// Stand-in for Glide's decode and transform options (com.bumptech.glide.load.Options): the decoders
// of the project take it but read no option from it.
package com.bumptech.glide.load;

/**
 * Unlike Glide's Options, this one holds no option values at all.
 */
public final class Options {
}
