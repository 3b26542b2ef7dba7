 D  D   D  D 
DLLLLL DLLLLL
 L  L   L  L 
 L  L   L  L 
DLLLLL DLLLLL
 L  L   L  L 
             
 D  D   D  D 
DLLLLL DLLLLL
 L  L   L  L 
 L  L   L  L 
DLLLLL DLLLLL
 L  L   L  L 
