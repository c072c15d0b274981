/* The app's own native library: nothing in Java calls into it, it only has to load. */
