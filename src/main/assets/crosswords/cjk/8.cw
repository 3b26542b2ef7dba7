  D     D  
  L     L  
DLLLL DLLLL
  L     L  
  L     L  
           
  D     D  
  L     L  
DLLLL DLLLL
  L     L  
  L     L  
