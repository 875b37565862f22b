package com.drarerix.maker.followingshot.action;

/**
 * The back key, handed to the follow-shot resource layout so it closes its open page first.
 */
public class BackAction {
}
