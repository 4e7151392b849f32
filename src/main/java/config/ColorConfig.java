package config;

/**
 * The colours a menu view is given by its host; a menu keeps the one last set.
 */
public class ColorConfig {
}
