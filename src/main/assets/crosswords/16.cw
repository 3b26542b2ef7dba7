   D      D      D  
   L      L      L  
   L      L      L  
DLLLLL DLLLLL DLLLLL
   L      L      L  
   L      L      L  
                    
   D      D      D  
   L      L      L  
   L      L      L  
DLLLLL DLLLLL DLLLLL
   L      L      L  
   L      L      L  
                    
   D      D         
   L      L         
   L      L         
DLLLLL DLLLLL       
   L      L         
   L      L         
