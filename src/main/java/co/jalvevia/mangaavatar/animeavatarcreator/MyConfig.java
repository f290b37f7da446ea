/*
 * Empty class that declares no fields or methods.
 */
package co.jalvevia.mangaavatar.animeavatarcreator;

public class MyConfig {
}
