   D  
   L  
   L  
DLLLLL
   L  
   L  
