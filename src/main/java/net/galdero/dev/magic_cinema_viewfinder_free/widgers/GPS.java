package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

public class GPS {  
	
  /**
   * One builder is shared by all calls. convert is synchronized so concurrent calls don't
   * overwrite each other's text.
   */
  private static StringBuilder sb = new StringBuilder(20);  
  
  /** 
   * Returns a Latitude reference, for sign 
   */
  public static String latitudeRef(double latitude) {  
    return latitude < 0.0d ? "S" : "N";  
  }  
  
  /** 
   * Returns a Longitude reference, for sign 
   */
  public static String longitudeRef(double longitude) {  
    return longitude < 0.0d ? "W" : "E";  
  }  
  
  /** 
   * Convert latitude into DMS (degree minute second) format. For instance<br/> 
   * -79.948862 becomes<br/> 
   *  79/1,56/1,55903/1000,<br/> 
   * It works for latitude and longitude<br/> 
   * @param latitude could be longitude. 
   */
  synchronized public static final String convert(double latitude) {  
    latitude = Math.abs(latitude);  
    int degree = (int) latitude;  
    latitude *= 60;  
    latitude -= (degree * 60.0d);  
    int minute = (int) latitude;  
    latitude *= 60;  
    latitude -= (minute * 60.0d);  
    // Seconds are kept in thousandths to match the "/1000" denominator. For 79.948862 this gives
    // 56.93172 min, then 55.9032 s, stored as 55903. Further digits are truncated, not rounded.
    int second = (int) (latitude * 1000.0d);  
      
    sb.setLength(0);  
    sb.append(degree);  
    sb.append("/1,");  
    sb.append(minute);  
    sb.append("/1,");  
    sb.append(second);  
    sb.append("/1000,");  
    return sb.toString();  
  }  
}
