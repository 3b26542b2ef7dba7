   D      D  
   L      L  
   L      L  
DLLLLL DLLLLL
   L      L  
   L      L  
             
   D      D  
   L      L  
   L      L  
DLLLLL DLLLLL
   L      L  
   L      L  
