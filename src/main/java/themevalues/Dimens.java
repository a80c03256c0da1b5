/*
 * Keeps the theme's spacing values in dp as Doubles. ThemeBase.getPixelCount converts one to
 * pixels for the display density and returns null for a field left null.
 */
package themevalues;

/**
 * Dimensions of the chat's theme in dp (null when the theme gives none).
 */
public class Dimens {
    public Double bottomPadding;
    public Double buttonEndSpacing;
    public Double buttonTopSpacing;
    public Double horizontalSpacing;
    public Double innerPadding;
    public Double sideSpacing;
    public Double textPadding;
    public Double topSpacing;
    public Double verticalSpacing;
    public Double containerPadding;
    public Double contentPadding;
    public Double inputMargin;
    public Double itemSpacing;
    public Double outerSpacing;
    public Double topMargin;
}
