package com.lemon.faceu.filter.body;

/**
 * The body reshape rates of the current edit, as the reports send them (whole, head, legs, thin legs,
 * waist, chest, hips, arms, shoulders); "0" until the body panel sets one.
 */
public final class BodyRateConfig {
    public static String wholeRate = "0";
    public static String headRate = "0";
    public static String legRate = "0";
    public static String thinLegRate = "0";
    public static String waistRate = "0";
    public static String chestRate = "0";
    public static String hipRate = "0";
    public static String armRate = "0";
    public static String shoulderRate = "0";

    private BodyRateConfig() {
    }
}
