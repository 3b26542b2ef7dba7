 D  D 
DLLLLL
 L  L 
 L  L 
DLLLLL
 L  L 
