package com.galbevio.app.entity;

/**
 * Element type of the classified video list the player parses; no field of it is read.
 */
public class ClassifyVideo {
}
