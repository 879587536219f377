package com.dallaria.tus;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests wraps options in. Written by hand, as Glide's
 * annotation processor is not run.
 */
public final class GlideOptions extends RequestOptions {
}
