package com.jaltevia.gs.bean;

/**
 * Argument GsDistributor passes to every statistics plug-in call. No plug-in in this tree reads
 * anything from it.
 */
public class GSBean {
}
