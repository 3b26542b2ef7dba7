   D      D  
   L      L  
   L      L  
DLLLLL DLLLLL
   L      L  
   L      L  
