/*
 * Plain holder of three public string fields with no behaviour.
 */
package app.model;

public class Profile {
	public String third;
	public String first;
	public String second;
}
