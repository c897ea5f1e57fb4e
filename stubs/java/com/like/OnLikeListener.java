// Stand-in for the LikeButton view library: what a toggle tells.
package com.like;

/**
 * Callbacks a LikeButton fires after a click flips it.
 */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
