  D     D     D     D  
  L     L     L     L  
DLLLL DLLLL DLLLL DLLLL
  L     L     L     L  
  L     L     L     L  
                       
  D     D     D     D  
  L     L     L     L  
DLLLL DLLLL DLLLL DLLLL
  L     L     L     L  
  L     L     L     L  
                       
  D     D     D     D  
  L     L     L     L  
DLLLL DLLLL DLLLL DLLLL
  L     L     L     L  
  L     L     L     L  
                       
  D     D     D     D  
  L     L     L     L  
DLLLL DLLLL DLLLL DLLLL
  L     L     L     L  
  L     L     L     L  
