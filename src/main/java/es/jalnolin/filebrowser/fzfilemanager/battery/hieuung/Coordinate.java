/*
 * Mutable point with distance, angle and scale fields, plus the Euclidean distance between two
 * points.
 */
package es.jalnolin.filebrowser.fzfilemanager.battery.hieuung;

public class Coordinate {
	public double x;
	public double y;
	
	public double distance;
	public double degree;
	public float scale = 1.0f; 
	
	/**
	 * For example, (0,0) to (3,4) gives 5.
	 */
	public static double distanceXY(Coordinate source, Coordinate dest){
		return Math.sqrt((dest.x - source.x) * (dest.x - source.x) + (dest.y - source.y) * (dest.y - source.y));
	}
	public void info(){
	}
	
}
