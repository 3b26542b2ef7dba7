package db;

public interface w_2 extends y1_2 {
   void g(m2_2 value);
}
